#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources (usage: android_res.py BUILD_DIR).

Debian's aapt2 links against API 29's framework-res.apk. For each AAR that Maven copied to BUILD_DIR/aars:
unpack it once, put its classes.jar and libs/*.jar into BUILD_DIR/classes (so they are on the compile and test
class paths), and compile its res. Then compile src/main/res, link everything into BUILD_DIR/resources.ap_
with the app's R, write a small non-final R for each library package holding only the names of that AAR's
R.txt (ids taken from the linked R.txt), and point Robolectric at the linked apk.
"""
import glob, os, re, subprocess, sys, zipfile

build = os.path.abspath(sys.argv[1])
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
framework = '/usr/share/android-framework-res/framework-res.apk'
work, classes = os.path.join(build, 'android'), os.path.join(build, 'classes')
gen = os.path.join(build, 'generated-sources', 'r')
for d in (work, classes, gen):
    os.makedirs(d, exist_ok=True)


def run(*args):
    subprocess.run(args, check=True)


def unzip_jar(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, classes)


libraries, overlays = [], []
for aar in sorted(glob.glob(os.path.join(build, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    if not os.path.exists(os.path.join(out, '.done')):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                unzip_jar(jar)
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            run('aapt2', 'compile', '--dir', os.path.join(out, 'res'), '-o', out + '.zip')
        open(os.path.join(out, '.done'), 'w').close()
    if os.path.exists(out + '.zip'):
        overlays.append(out + '.zip')
    manifest = os.path.join(out, 'AndroidManifest.xml')
    symbols = os.path.join(out, 'R.txt')
    if os.path.exists(symbols) and os.path.exists(manifest):
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        libraries.append((package, symbols))

app_zip = os.path.join(work, 'app.zip')
run('aapt2', 'compile', '--dir', os.path.join(root, 'src', 'main', 'res'), '-o', app_zip)
apk, r_txt = os.path.join(build, 'resources.ap_'), os.path.join(work, 'R.txt')
link = ['aapt2', 'link', '-o', apk, '-I', framework, '--manifest', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'),
        '--auto-add-overlay', '--java', gen, '--output-text-symbols', r_txt]
for z in overlays + [app_zip]:
    link += ['-R', z]
assets = os.path.join(root, 'src', 'main', 'assets')
if os.path.isdir(assets):
    link += ['-A', assets]
run(*link)

# linked ids by (type, name): "int id foo 0x7f..." and "int[] styleable Foo { ... }"
linked = {}
for line in open(r_txt):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    linked[(rtype, name)] = (kind, value)

by_package = {}
for package, symbols in libraries:
    for line in open(symbols):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in linked:
            by_package.setdefault(package, set()).add((parts[1], parts[2]))
app_package = re.search(r'package="([^"]+)"', open(os.path.join(root, 'src', 'main', 'AndroidManifest.xml')).read()).group(1)
by_package.pop(app_package, None)
for package, names in by_package.items():
    body = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted({t for t, _ in names}):
        body.append('    public static final class %s {' % rtype)
        for t, name in sorted(names):
            if t == rtype:
                kind, value = linked[(t, name)]
                body.append('        public static %s %s = %s;' % (kind, name, value))
        body.append('    }')
    body.append('}')
    path = os.path.join(gen, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('\n'.join(body) + '\n')

config = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % apk)
