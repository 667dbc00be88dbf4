#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) in generate-sources; argument: the target folder.

Maven puts no AAR on a class path. This unpacks each AAR's classes.jar and libs/*.jar that
maven-dependency-plugin copied to target/aar/main into target/classes (test-only AARs, in
target/aar/test alone, into target/test-classes), links the app's res/ with every AAR's res/ by
Debian's aapt into R.java (target/generated-sources/r) and target/resources.ap_, and writes
com/android/tools/test_config.properties, through which Robolectric finds them.
"""
import io, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
main_dir, test_dir = os.path.join(target, 'aar', 'main'), os.path.join(target, 'aar', 'test')
main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
test_aars = sorted(set(os.listdir(test_dir)) - set(main_aars)) if os.path.isdir(test_dir) else []
res_dirs, packages = [], []


def unpack(aar, classes, link):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                zipfile.ZipFile(io.BytesIO(z.read(name))).extractall(classes)
        res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if res and link:
            out = os.path.join(target, 'aar-res', os.path.basename(aar)[:-4])
            shutil.rmtree(out, ignore_errors=True)
            z.extractall(out, res)
            res_dirs.append(os.path.join(out, 'res'))
            packages.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())


for aar in main_aars:
    unpack(os.path.join(main_dir, aar), os.path.join(target, 'classes'), True)
for aar in test_aars:
    unpack(os.path.join(test_dir, aar), os.path.join(target, 'test-classes'), False)

r_dir, apk = os.path.join(target, 'generated-sources', 'r'), os.path.join(target, 'resources.ap_')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
os.makedirs(r_dir, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
command += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', r_dir, '-F', apk]
if packages:
    command += ['--extra-packages', ':'.join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
            'android_custom_package=com.dratalix.bilhete_leitor\n')
