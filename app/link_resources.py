#!/usr/bin/env python3
"""Links the app's res/ with the AARs' res/ through aapt v1 into <target>/resources.ap_, writes R
for com.evvara.armed and every AAR package into <target>/generated-sources/r, and points
Robolectric at the result through com/android/tools/test_config.properties."""
import os, subprocess, sys

src, libs, target = (os.path.abspath(p) for p in sys.argv[1:4])
aar_res = os.path.join(libs, 'target', 'aar-res')
r_dir = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'resources.ap_')
manifest = os.path.join(src, 'main', 'AndroidManifest.xml')
assets = os.path.join(src, 'main', 'assets')
os.makedirs(r_dir, exist_ok=True)
packages = open(os.path.join(aar_res, 'packages.txt')).read().strip()
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', os.path.join(src, 'main', 'res')]
for aar in sorted(os.listdir(aar_res)):
    if os.path.isdir(os.path.join(aar_res, aar, 'res')):
        cmd += ['-S', os.path.join(aar_res, aar, 'res')]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', r_dir,
        '--extra-packages', packages + ':com.giphy.sdk.ui', '-F', apk, '-A', assets]
subprocess.run(cmd, check=True)

config = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
            'android_custom_package=com.evvara.armed\n' % (manifest, apk, assets))
