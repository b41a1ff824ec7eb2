package com.evvara.armed.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.media.FaceDetector
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.databinding.FragmentFaceRecognitionBinding
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.Constants
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.PhotoItem
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Camera is the only runtime permission the face recognition screen checks.
 */
private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

/**
 * One face found in a frame, in that frame's pixels: the point between the eyes and the distance
 * between them.
 */
data class DetectedFace(val centerX: Float, val centerY: Float, val eyesDistance: Float)

/**
 * Finds the faces in an upright frame. The default one is the platform's android.media.FaceDetector;
 * tests can put their own in FaceRecognitionFragment.faceFinder.
 */
fun interface FaceFinder {
    fun findFaces(frame: Bitmap): List<DetectedFace>
}

/**
 * android.media.FaceDetector needs an RGB_565 bitmap of even width, so the frame is scaled down to
 * at most WORK_WIDTH pixels wide first and the results are scaled back to the frame's pixels.
 */
class PlatformFaceFinder : FaceFinder {
    private var detector: FaceDetector? = null
    private var detectorWidth = 0
    private var detectorHeight = 0

    override fun findFaces(frame: Bitmap): List<DetectedFace> {
        val scale = if (frame.width > WORK_WIDTH) WORK_WIDTH.toFloat() / frame.width else 1f
        val width = ((frame.width * scale).toInt() / 2) * 2
        val height = (frame.height * scale).toInt()
        if (width < 2 || height < 1) return emptyList()
        val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
        val work = scaled.copy(Bitmap.Config.RGB_565, false) ?: return emptyList()
        if (detector == null || detectorWidth != width || detectorHeight != height) {
            detector = FaceDetector(width, height, MAX_FACES)
            detectorWidth = width
            detectorHeight = height
        }
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        val count = detector!!.findFaces(work, faces)
        val result = ArrayList<DetectedFace>()
        val mid = PointF()
        for (i in 0 until count) {
            val face = faces[i] ?: continue
            if (face.confidence() < FaceDetector.Face.CONFIDENCE_THRESHOLD) continue
            face.getMidPoint(mid)
            result.add(DetectedFace(mid.x / scale, mid.y / scale, face.eyesDistance() / scale))
        }
        return result
    }

    companion object {
        private const val WORK_WIDTH = 320
        private const val MAX_FACES = 3
    }
}

/**
 * Identity check by face. The user keeps one face in the oval, then looks left, then
 * looks right; a photo is taken at each step into AppManager.cameraPhotos, and the three photos
 * are sent as multipart to uploadvldimgs. Frames come from CameraX through ImageAnalyzer, or from
 * a test through onFrame.
 */
class FaceRecognitionFragment : Fragment() {

    enum class Step { FRONT, LOOK_LEFT, LOOK_RIGHT, DONE }

    private var currContext: Context? = null
    private var binding: FragmentFaceRecognitionBinding? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var analysisExecutor: ExecutorService? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /** Replaceable so that a test can feed frames without the platform detector. */
    var faceFinder: FaceFinder = PlatformFaceFinder()

    @Volatile
    var currentStep = Step.FRONT
        private set
    private var goodFrames = 0
    private var baseline: DetectedFace? = null
    private var shownMessage = 0
    private var arrowPhase = 0

    /**
     * CameraX hands each frame to this analyzer; the listener turns it into an upright bitmap,
     * closes the ImageProxy and passes the bitmap on to onFrame.
     */
    val imageAnalyzer = ImageAnalyzer { image ->
        val frame = try {
            uprightBitmap(image)
        } catch (e: Exception) {
            null
        } finally {
            image.close()
        }
        if (frame != null) onFrame(frame)
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            startCamera()
        } else {
            showPermissionDialog()
        }
    }

    companion object {
        fun newInstance() = FaceRecognitionFragment()

        /** Consecutive frames a step's pose must be held before its photo is taken. */
        const val FRONT_HOLD_FRAMES = 3
        const val TURN_HOLD_FRAMES = 2

        /** The eye midpoint must move this many eye distances sideways to count as a turn. */
        const val TURN_SHIFT = 0.35f
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = FragmentFaceRecognitionBinding.inflate(inflater, container, false)
        binding = newBinding
        // FaceShade throws on its first draw without a focus size; start with an empty one and put
        // the contour's bounds in once they are laid out.
        newBinding.faceShade.setFocusSize(mapOf("left" to 0, "top" to 0, "right" to 0, "bottom" to 0))
        newBinding.faceShadeContour.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateFocusSize() }
        newBinding.faceShade.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateFocusSize() }
        newBinding.close.setOnClickListener { (activity as MainActivity).closePopupFragment() }
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resetSteps()
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            permissionLauncher.launch(REQUIRED_PERMISSIONS[0])
        }
    }

    override fun onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null)
        try {
            cameraProvider?.unbindAll()
        } catch (ignored: Exception) {}
        cameraProvider = null
        analysisExecutor?.shutdown()
        analysisExecutor = null
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        currContext = null
        super.onDetach()
    }

    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPermissionDialog() {
        val ctx = currContext ?: return
        MaterialAlertDialogBuilder(ctx)
            .setCancelable(false)
            .setTitle(ctx.getString(R.string.camera_permission_necessary))
            .setMessage(ctx.getString(R.string.camera_permission_necessary_content))
            .setNeutralButton(ctx.getString(R.string.dialog_ok)) { _, _ ->
                (activity as? MainActivity)?.closePopupFragment()
            }
            .show()
    }

    /**
     * Front camera (back camera if there is none): a preview into binding.camera and an analysis
     * use case feeding imageAnalyzer. Without a CameraX implementation or a camera nothing starts
     * and the screen stays as it is.
     */
    private fun startCamera() {
        val ctx = currContext ?: return
        val future = try {
            ProcessCameraProvider.getInstance(ctx)
        } catch (e: Exception) {
            return
        } catch (e: LinkageError) {
            return
        }
        future.addListener({
            try {
                val currBinding = binding ?: return@addListener
                val provider = future.get()
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(currBinding.camera.surfaceProvider)
                val executor = analysisExecutor ?: Executors.newSingleThreadExecutor().also { analysisExecutor = it }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                    .build()
                analysis.setAnalyzer(executor, imageAnalyzer)
                val selector = if (provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                    CameraSelector.DEFAULT_FRONT_CAMERA
                } else {
                    CameraSelector.DEFAULT_BACK_CAMERA
                }
                provider.unbindAll()
                provider.bindToLifecycle(viewLifecycleOwner, selector, preview, analysis)
                cameraProvider = provider
            } catch (e: Exception) {
            } catch (e: LinkageError) {
            }
        }, ContextCompat.getMainExecutor(ctx))
    }

    /** The frame rotated upright, as the camera sees the user (not mirrored like the preview). */
    private fun uprightBitmap(image: ImageProxy): Bitmap {
        val bitmap = image.toBitmap()
        val rotation = image.imageInfo.rotationDegrees
        if (rotation == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Takes one upright frame as the camera sees the user (not mirrored: when the user turns to
     * their left, the face moves towards larger x) and moves the steps on. Safe to call from the
     * analysis thread or the main thread; views are updated on the main thread.
     */
    @Synchronized
    fun onFrame(frame: Bitmap) {
        if (currentStep == Step.DONE) return
        val faces = try {
            faceFinder.findFaces(frame)
        } catch (e: Exception) {
            emptyList()
        }
        if (faces.isEmpty()) {
            goodFrames = 0
            showMessage(R.string.ident_msg_face_not_recognised)
            return
        }
        if (faces.size > 1) {
            goodFrames = 0
            showMessage(R.string.more_than_one_face)
            return
        }
        val face = faces[0]
        when (currentStep) {
            Step.FRONT -> {
                showMessage(R.string.ident_msg_single_face)
                if (!isCentred(face, frame)) {
                    goodFrames = 0
                    return
                }
                if (++goodFrames >= FRONT_HOLD_FRAMES) {
                    baseline = face
                    takePhoto(frame)
                    nextStep(Step.LOOK_LEFT)
                }
            }
            Step.LOOK_LEFT, Step.LOOK_RIGHT -> {
                val left = currentStep == Step.LOOK_LEFT
                showMessage(if (left) R.string.ident_msg_look_left else R.string.ident_msg_look_right)
                val base = baseline ?: face
                val shift = (face.centerX - base.centerX) / base.eyesDistance.coerceAtLeast(1f)
                val turned = if (left) shift >= TURN_SHIFT else shift <= -TURN_SHIFT
                if (!turned) {
                    goodFrames = 0
                    return
                }
                if (++goodFrames >= TURN_HOLD_FRAMES) {
                    takePhoto(frame)
                    nextStep(if (left) Step.LOOK_RIGHT else Step.DONE)
                }
            }
            Step.DONE -> {}
        }
    }

    /** One face near the middle of the frame and close enough (eyes at least 8% of the width apart). */
    private fun isCentred(face: DetectedFace, frame: Bitmap): Boolean {
        val w = frame.width.toFloat()
        val h = frame.height.toFloat()
        return abs(face.centerX / w - 0.5f) <= 0.2f &&
            abs(face.centerY / h - 0.5f) <= 0.25f &&
            face.eyesDistance / w >= 0.08f
    }

    private fun takePhoto(frame: Bitmap) {
        val photo = frame.copy(Bitmap.Config.ARGB_8888, false) ?: frame
        AppManager.getInstance().cameraPhotos.add(PhotoItem(photo, false))
    }

    private fun nextStep(step: Step) {
        currentStep = step
        goodFrames = 0
        shownMessage = 0
        onMain {
            showStep(step)
            if (step == Step.DONE) uploadPhotos()
        }
    }

    @Synchronized
    private fun resetSteps() {
        currentStep = Step.FRONT
        goodFrames = 0
        baseline = null
        shownMessage = 0
        AppManager.getInstance().cameraPhotos.clear()
        onMain { showStep(Step.FRONT) }
    }

    private fun showMessage(messageId: Int) {
        if (shownMessage == messageId) return
        shownMessage = messageId
        onMain {
            val ctx = currContext ?: return@onMain
            binding?.stepIndicator?.text = ctx.getString(messageId)
        }
    }

    /** Step text and the arrows of the turn steps; main thread only. */
    private fun showStep(step: Step) {
        val currBinding = binding ?: return
        val ctx = currContext ?: return
        currBinding.stepIndicator.text = ctx.getString(
            when (step) {
                Step.FRONT -> R.string.ident_msg_single_face
                Step.LOOK_LEFT -> R.string.ident_msg_look_left
                Step.LOOK_RIGHT -> R.string.ident_msg_look_right
                Step.DONE -> R.string.ident_msg_done
            }
        )
        currBinding.arrowsLeft.visibility = if (step == Step.LOOK_LEFT) View.VISIBLE else View.GONE
        currBinding.arrowsRight.visibility = if (step == Step.LOOK_RIGHT) View.VISIBLE else View.GONE
        mainHandler.removeCallbacks(arrowsRunnable)
        if (step == Step.LOOK_LEFT || step == Step.LOOK_RIGHT) {
            arrowPhase = 0
            mainHandler.post(arrowsRunnable)
        }
    }

    /** Lights the three arrows of the shown side one after another, outwards. */
    private val arrowsRunnable = object : Runnable {
        override fun run() {
            val currBinding = binding ?: return
            val arrows: List<ImageView> = when (currentStep) {
                Step.LOOK_LEFT -> listOf(currBinding.arrowLeft3, currBinding.arrowLeft2, currBinding.arrowLeft1)
                Step.LOOK_RIGHT -> listOf(currBinding.arrowRight1, currBinding.arrowRight2, currBinding.arrowRight3)
                else -> return
            }
            arrows.forEachIndexed { index, arrow -> arrow.alpha = if (index == arrowPhase) 1f else 0.3f }
            arrowPhase = (arrowPhase + 1) % arrows.size
            mainHandler.postDelayed(this, 300)
        }
    }

    /** Cuts the shade's hole where the contour image is, in the shade's own coordinates. */
    private fun updateFocusSize() {
        val currBinding = binding ?: return
        val contour = currBinding.faceShadeContour
        if (contour.width == 0 || contour.height == 0) return
        val shadeLocation = IntArray(2)
        val contourLocation = IntArray(2)
        currBinding.faceShade.getLocationInWindow(shadeLocation)
        contour.getLocationInWindow(contourLocation)
        val left = contourLocation[0] - shadeLocation[0]
        val top = contourLocation[1] - shadeLocation[1]
        currBinding.faceShade.setFocusSize(
            mapOf("left" to left, "top" to top, "right" to left + contour.width, "bottom" to top + contour.height)
        )
        currBinding.faceShade.invalidate()
    }

    /**
     * Sends the collected photos; VolleyRequestHelper builds the multipart body from
     * AppManager.cameraPhotos when the params hold "_photos_upload".
     */
    private fun uploadPhotos() {
        val ctx = currContext ?: return
        val params = HashMap<String, String>()
        params["_photos_upload"] = "1"
        VolleyRequestHelper.getInstance().sendRequest(Request.Method.POST, Constants.UPLOAD_VALIDATION_IMAGES, params, null, ctx,
            R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context == null) {
                        return
                    }
                    val obj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(obj, "status")) {
                        // The server's status if it sends one; otherwise "3", which the visits and
                        // notifications screens show as pending review.
                        var validationStatus = JsonParser.getString(JsonParser.getObject(obj, "result"), "validation_status")
                        if (validationStatus.isBlank()) validationStatus = "3"
                        AppManager.getInstance().setValidationStatus(validationStatus)
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setMessage(getString(R.string.face_validation_complete))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                AppManager.getInstance().cameraPhotos.clear()
                                (activity as? MainActivity)?.closePopupFragment()
                            }
                            .show()
                    } else {
                        var message = JsonParser.getString(JsonParser.getObject(obj, "error"), "errorMessage")
                        if (message.isEmpty()) message = getString(R.string.something_went_wrong)
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setMessage(message)
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> resetSteps() }
                            .show()
                    }
                }

                // VolleyRequestHelper shows the connection dialog itself; the steps start over.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    if (context == null) {
                        return
                    }
                    resetSteps()
                }
            })
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(Runnable { block() })
        }
    }
}
