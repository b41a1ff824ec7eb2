/*
 * Shows saved payment cards as a list for CardsWalletsFragment, one inflated item_card row per
 * JSONObject, reading the "number", "owner", "exp" and "uuid" fields through JsonParser.
 * reloadData swaps the list and redraws everything. onBindViewHolder picks a brand logo from the
 * card number, then styles the row by isPayment and the card count. In payment mode with several
 * cards, tapping a row stores its position in selectedCard and rebinds all rows so only that one
 * shows as selected. The remove button hands the card's uuid back to the fragment.
 */
package com.evvara.armed.adapters

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvara.armed.R
import com.evvara.armed.fragments.CardsWalletsFragment
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser

import org.json.JSONObject

class CardsAdapter(currFragment: CardsWalletsFragment) : RecyclerView.Adapter<CardsAdapter.ViewHolder>() {
    /**
     * Rows read this list directly, so replace it through reloadData rather than by assignment,
     * which would not notify the RecyclerView.
     */
    var cards: List<JSONObject> = ArrayList()
    private val parentFragment: CardsWalletsFragment = currFragment

    /**
     * Position of the highlighted card in payment mode; it starts at 0, so the first card shows as
     * selected until another is tapped.
     */
    var selectedCard: Int = 0
    /**
     * Switches rows to the selectable, removable style; when false, rows get only the plain card
     * background.
     */
    var isPayment: Boolean = false

    /**
     * Copies the incoming list so later changes to the caller's list do not reach the adapter,
     * then rebinds every row.
     */
    fun reloadData(data: List<JSONObject>) {
        cards = ArrayList(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsAdapter.ViewHolder {
        val layoutInflater = parentFragment.requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.item_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardsAdapter.ViewHolder, position: Int) {
        val card = cards[position]
        val cardNumber = JsonParser.getString(card, "number")
        var paymentId: Int? = null
        var isVisa = false

        holder.cardHolderName.text = JsonParser.getString(card, "owner")
        holder.cardNumber.text = cardNumber
        holder.cardExpiry.text = JsonParser.getString(card, "exp")

        // Card brand from the leading digits: 4 is Visa, 51-55 is Mastercard
        if (cardNumber.isNotEmpty() && cardNumber.isNotBlank()) {
            when {
                // Sizes are given in dp and converted to pixels with the screen density, e.g. at
                // density 2.0 the Visa logo becomes 114 by 36 pixels.
                cardNumber.startsWith("4") -> {
                    paymentId = R.drawable.visa_logo
                    isVisa = true
                    val params = holder.cardLogo.layoutParams
                    params.width = (57 * parentFragment.requireContext().resources.displayMetrics.density).toInt()
                    params.height = (18 * parentFragment.requireContext().resources.displayMetrics.density).toInt()
                    holder.cardLogo.layoutParams = params
                }
                "^5[1-5]".toRegex().matches(cardNumber.subSequence(0, 2)) -> {
                    paymentId = R.drawable.mastercard_logo
                    val params = holder.cardLogo.layoutParams
                    params.width = (49 * parentFragment.requireContext().resources.displayMetrics.density).toInt()
                    params.height = (30 * parentFragment.requireContext().resources.displayMetrics.density).toInt()
                    holder.cardLogo.layoutParams = params
                }
            }
        }

        // Brands other than Visa or Mastercard leave the logo view empty.
        paymentId?.let {
            val drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, it)
            holder.cardLogo.setImageDrawable(drawable)
        } ?: holder.cardLogo.setImageDrawable(null)

        val cardBGDrawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.card_background)
        // The compact selectable layout is used only when there is more than one card to choose
        // from; a single card keeps the normal background.
        if (isPayment) {
            if (cards.size > 1) {

                holder.selectCard.visibility = View.VISIBLE
                val params = holder.cardContainer.layoutParams
                // The compact row is 104dp tall; the owner name is hidden and the number enlarged
                // to fit this height.
                params.height = (104 * parentFragment.requireContext().resources.displayMetrics.density).toInt()
                holder.cardContainer.layoutParams = params

                holder.cardHolderName.visibility = View.GONE
                holder.cardNumber.textSize = 20F

                // Rewires the ConstraintLayout anchors so the logo sits at the start, the number
                // sits below the logo and the expiry aligns to the start of the parent.
                val logoParams = holder.cardLogo.layoutParams as ConstraintLayout.LayoutParams
                logoParams.startToStart = ConstraintSet.PARENT_ID
                logoParams.endToEnd = ConstraintSet.UNSET
                holder.cardLogo.layoutParams = logoParams

                val cardNumberParams = holder.cardNumber.layoutParams as ConstraintLayout.LayoutParams
                cardNumberParams.topToBottom = R.id.card_logo
                cardNumberParams.topToTop = ConstraintSet.UNSET
                holder.cardNumber.layoutParams = cardNumberParams

                val expiryParams = holder.cardExpiry.layoutParams as ConstraintLayout.LayoutParams
                expiryParams.endToStart = ConstraintSet.UNSET
                expiryParams.startToStart = ConstraintSet.PARENT_ID
                holder.cardExpiry.layoutParams = expiryParams

                val removeParams = holder.removeCard.layoutParams as ViewGroup.MarginLayoutParams
                removeParams.setMargins(0, 0, 8, 0)
                holder.removeCard.layoutParams = removeParams

                // The selection is kept only in selectedCard; a full rebind is needed so the
                // previously selected row also switches back to the unselected style.
                holder.cardContainer.setOnClickListener {
                    selectedCard = position
                    notifyDataSetChanged()
                }

                // The selected row gets the coloured card background with white text, while the
                // others get a white background with dark gray text and a gray tint on the remove
                // button.
                when (selectedCard == position) {
                    true -> {
                        holder.selectCard.setImageResource(R.drawable.green_check)
                        holder.cardContainer.background = cardBGDrawable
                        holder.cardNumber.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
                        holder.cardExpiry.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
                        holder.removeCard.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))

                        // The Visa logo is recoloured to stay visible on each background; the
                        // Mastercard logo keeps its own colours.
                        if (isVisa) {
                            holder.cardLogo.setColorFilter(ContextCompat.getColor(ArmedApplication.context!!, R.color.white), PorterDuff.Mode.SRC_IN)
                        }

                    }
                    false -> {
                        if (isVisa) {
                            holder.cardLogo.setColorFilter(ContextCompat.getColor(ArmedApplication.context!!, R.color.med_blue), PorterDuff.Mode.SRC_IN)
                        }
                        holder.selectCard.setImageResource(R.drawable.circle_gray)
                        holder.cardContainer.background = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.card_background_white)
                        holder.cardNumber.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
                        holder.cardExpiry.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
                        holder.removeCard.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_gray))
                    }
                }
            } else {
                // A single card in payment mode has no selection marker, so it only gets the
                // coloured background.
                holder.cardContainer.background = cardBGDrawable
            }

            // Removal is delegated to the fragment by the card's uuid; this adapter does not
            // change cards itself.
            holder.removeCard.setOnClickListener {
                parentFragment.removeCard(JsonParser.getString(card, "uuid"))
            }

        } else {
            // Outside payment mode no listeners are set on the row or the remove button.
            holder.cardContainer.background = cardBGDrawable
        }

    }

    override fun getItemCount(): Int = cards.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var selectCard: ImageView = itemView.findViewById(R.id.select_card)
        var cardContainer: RelativeLayout = itemView.findViewById(R.id.card_layout)
        var cardLogo: ImageView = itemView.findViewById(R.id.card_logo)
        var removeCard: ImageView = itemView.findViewById(R.id.remove_card)
        var cardNumber: TextView = itemView.findViewById(R.id.card_number)
        var cardExpiry: TextView = itemView.findViewById(R.id.card_expiry)
        var cardHolderName: TextView = itemView.findViewById(R.id.card_holder_name)
    }
}
