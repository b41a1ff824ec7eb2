#!/usr/bin/env python3
"""Unzips the AARs that maven-dependency-plugin copied to <target>/aar.

Each AAR's classes.jar and libs/*.jar go into <target>/classes (META-INF/*.kotlin_module kept, so
that Kotlin finds top-level functions); its res/ goes, rewritten for aapt v1, into
<target>/aar-res/<aar>/res, and the packages of the AARs that have resources are listed in
<target>/aar-res/packages.txt for aapt's --extra-packages.
"""
import io, os, re, shutil, sys, zipfile

target = sys.argv[1]
aar_dir, classes, res_root = (os.path.join(target, d) for d in ('aar', 'classes', 'aar-res'))
shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unzip_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            path = os.path.join(classes, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def styleable(match):
    seen, lines = set(), []
    for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', match.group(2), re.S):
        text = attr.group(0)
        name = re.search(r'name="([^"]+)"', text).group(1)
        if name in seen or name == 'android:lStar':
            continue
        seen.add(name)
        if name.startswith('android:'):
            text = '<attr name="%s"/>' % name
        lines.append(text)
    return match.group(1) + '\n'.join(lines) + '</declare-styleable>'


def rewrite(folder, text):
    if folder.startswith('values'):
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<declare-styleable[^>]*[^/>]>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
    if folder.startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:lStar="[^"]*"', '', text)


packages = []
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        names = z.namelist()
        for name in names:
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                unzip_jar(z.read(name))
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            continue
        manifest = z.read('AndroidManifest.xml').decode()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        for name in res:
            folder = name.split('/')[1]
            version = re.search(r'-v(\d+)', folder)
            if version and int(version.group(1)) >= 30:
                continue
            data = z.read(name)
            if name.endswith('.xml'):
                data = rewrite(folder, data.decode()).encode()
            path = os.path.join(res_root, aar[:-4], name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(data)

with open(os.path.join(res_root, 'packages.txt'), 'w') as f:
    f.write(':'.join(packages))
