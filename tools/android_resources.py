#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars, and each one's
   classes.jar (and libs/*.jar) into target/classes, so javac and the tests see them.
2. Runs Debian's aapt over src/main/res and the AARs' res to make R (target/generated-sources/r)
   and the resource package target/yunfu.ap_.
3. Writes Robolectric's com/android/tools/test_config.properties into target/classes.

Usage: android_resources.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

PACKAGE = "com.dranoren.yunfu"
# androidx.core's attrs clash with support-compat's: its classes are needed, not its res
NO_RES = ("androidx.core.core-",)


def main():
    root, framework = sys.argv[1], sys.argv[2]
    target = os.path.join(root, "target")
    aars, unpacked = os.path.join(target, "aars"), os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(unpacked, name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(aars, name)) as aar:
                aar.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class"):
                            z.extract(entry, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res) and not name.startswith(NO_RES):
            res_dirs.append(res)
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            if package not in packages and package != PACKAGE:
                packages.append(package)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "yunfu.ap_")
    assets = os.path.join(root, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(root, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "-F", apk, "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
