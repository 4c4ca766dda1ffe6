#!/usr/bin/env python3
"""Build helper, run by Maven in generate-sources.

Maven puts no AAR on a class path, so this unpacks each AAR that dependency:build-classpath listed:
its classes go to target/classes (target/test-classes for test-only ones), its res/ to aapt. aapt 1
then writes the R classes of the app's own packages and the resource APK that Robolectric reads;
each library's R class is written from its R.txt with aapt's ids. It also links the own sources
that are compiled (all but the packages in packages.excluded) into target/src-main.
Each brand's app id gets its own resource APK (the same resources, the manifest package renamed)
and a Robolectric test_config.properties naming it, in target/brands/<app id>/.

usage: prepare.py <basedir> <target> <app id> <excluded packages> <R packages> <framework-res.apk>
                  <brand app ids>
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

basedir, target, app_id, excluded, r_packages, framework, brands = sys.argv[1:8]
OWN = "com.dalrador.androidnative"
# Files built in another copy: androidx.cardview's R holds attr ids of type 3, which aapt 1 cannot
# give (attr must be type 1), so that R is generated instead; events/temp holds Kotlin copies of
# core's classes of the same names, whose callers use core's.
TEMP = "com/dalrador/androidnative/events/temp/"
LEFT_OUT = ["androidx/cardview/R.java"] + [TEMP + f for f in (
    "interfaces/RecyclerSectionBannerInterface.kt", "models/DefaultListSectionFooter.kt",
    "models/DefaultListSectionHeader.kt", "viewholders/DefaultListSectionFooterViewHolder.kt",
    "viewholders/DefaultListSectionHeaderViewHolder.kt", "views/DefaultListSectionFooterView.kt",
    "views/DefaultListSectionHeaderView.kt")]
# Library R classes that the first commit already holds under src/main/java; res/values/public.xml
# keeps their ids.
CHECKED_IN_R = {"androidx.lifecycle.ktx", "androidx.lifecycle.process",
                "androidx.lifecycle.runtime", "androidx.lifecycle.viewmodel.ktx",
                "androidx.lifecycle.viewmodel.savedstate", "androidx.savedstate.ktx"}
aars_dir = os.path.join(target, "aars")


def read_list(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")] if text else []


def unzip_classes(aar, out, dest):
    """Unpacks the AAR into out and its jars into dest."""
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if not n.startswith("META-INF/") or n.startswith("META-INF/services/"):
                        z.extract(n, dest)


def fix_values(res):
    """Rewrites what aapt 1 rejects in an AAR's values, and declares every id its layouts name."""
    ids = set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', text))
            if os.path.basename(root).startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?', r'<attr name="\1"', new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_ids.xml"), "w") as out:
            out.write("<resources>\n")
            for i in sorted(ids):
                out.write('  <item type="id" name="%s"/>\n' % i)
            out.write("</resources>\n")


def link_sources():
    src = os.path.join(basedir, "src", "main", "java")
    farm = os.path.join(target, "src-main")
    shutil.rmtree(farm, ignore_errors=True)
    skip = [os.path.join(src, *OWN.split("."), p.strip()) + os.sep for p in excluded.split(",") if p.strip()]
    for root, _, files in os.walk(src):
        if any((root + os.sep).startswith(s) for s in skip):
            continue
        for f in files:
            if f.endswith((".java", ".kt")) and os.path.relpath(os.path.join(root, f), src) not in LEFT_OUT:
                dest = os.path.join(farm, os.path.relpath(root, src))
                os.makedirs(dest, exist_ok=True)
                os.symlink(os.path.join(root, f), os.path.join(dest, f))


def main():
    link_sources()
    compile_aars = read_list("aars-compile.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in compile_aars]
    stamp = hashlib.sha1("\n".join(compile_aars + ["--"] + test_aars).encode()).hexdigest()
    stamp_file = os.path.join(aars_dir, "stamp")
    if not os.path.exists(stamp_file) or open(stamp_file).read() != stamp:
        shutil.rmtree(aars_dir, ignore_errors=True)
        for aars, dest in ((compile_aars, "classes"), (test_aars, "test-classes")):
            for aar in aars:
                out = os.path.join(aars_dir, os.path.basename(aar)[:-4])
                unzip_classes(aar, out, os.path.join(target, dest))
                if os.path.isdir(os.path.join(out, "res")):
                    fix_values(os.path.join(out, "res"))
        open(stamp_file, "w").write(stamp)

    libs = []  # (package, res dir or None, R.txt or None), in dependency order
    assets = os.path.join(target, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    own_assets = os.path.join(basedir, "src", "main", "assets")
    if os.path.isdir(own_assets):
        shutil.copytree(own_assets, assets, dirs_exist_ok=True)
    for aar in compile_aars:
        out = os.path.join(aars_dir, os.path.basename(aar)[:-4])
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        libs.append((package, res if os.path.isdir(res) and os.listdir(res) else None,
                     rtxt if os.path.exists(rtxt) else None))
        if os.path.isdir(os.path.join(out, "assets")):
            shutil.copytree(os.path.join(out, "assets"), assets, dirs_exist_ok=True)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(target, "aapt-symbols")
    os.makedirs(symbols, exist_ok=True)
    own = ":".join(OWN + "." + p.strip() for p in r_packages.split(",") if p.strip())
    manifest_file = os.path.join(basedir, "src", "main", "AndroidManifest.xml")

    def aapt(package):
        cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest_file, "--rename-manifest-package", package,
               "-S", os.path.join(basedir, "src", "main", "res")]
        for _, res, _ in libs:
            if res:
                cmd += ["-S", res]
        return cmd + ["-A", assets, "-I", framework]

    # Robolectric takes the package name from the resource APK's manifest.
    brand_runs = []
    for brand in [b.strip() for b in brands.split(",") if b.strip()]:
        out = os.path.join(target, "brands", brand)
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, "test_config.properties"), "w") as config:
            config.write("android_resource_apk=%s\nandroid_merged_manifest=%s\n"
                         "android_custom_package=%s.core\n" % (
                             os.path.join(out, "resources.ap_"), manifest_file, OWN))
        brand_runs.append(subprocess.Popen(aapt(brand) + ["-F", os.path.join(out, "resources.ap_")]))
    subprocess.run(aapt(app_id) + ["-m", "-J", gen, "-F", os.path.join(target, "resources.ap_"),
                                   "--extra-packages", own, "--output-text-symbols", symbols], check=True)
    for run in brand_runs:
        if run.wait():
            sys.exit("aapt failed for a brand's resource APK")

    # The manifest package's own R is not used by the code; library R classes are written lean.
    manifest = open(manifest_file, encoding="utf-8").read()
    shutil.rmtree(os.path.join(gen, *re.search(r'package="([^"]+)"', manifest).group(1).split(".")))
    ids = {}
    arrays = {}
    for line in open(os.path.join(symbols, "R.txt")):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        (arrays if kind == "int[]" else ids)[(rtype, name)] = value
    done = set(OWN + "." + p.strip() for p in r_packages.split(",")) | CHECKED_IN_R
    for package, _, rtxt in libs:
        if not rtxt or package in done:
            continue
        done.add(package)
        classes = {}
        for line in open(rtxt):
            parts = line.split(" ", 3)
            if len(parts) < 4:
                continue
            kind, rtype, name = parts[:3]
            table = arrays if kind == "int[]" else ids
            if (rtype, name) not in table:
                continue
            classes.setdefault(rtype, []).append("    public static %s %s = %s;" % (
                "final int[]" if kind == "int[]" else "final int", name,
                "new int[] " + table[(rtype, name)] if kind == "int[]" else table[(rtype, name)]))
        path = os.path.join(gen, *package.split("."))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, "R.java"), "w") as out:
            out.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, lines in sorted(classes.items()):
                out.write("  public static final class %s {\n%s\n  }\n" % (rtype, "\n".join(lines)))
            out.write("}\n")


if __name__ == "__main__":
    main()
