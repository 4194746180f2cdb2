#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), standard library only.

1. Copies src/main/java into target/build-src, less the files named in build/excluded-sources.txt.
2. Unpacks the classes of the AndroidX/Google libraries (target/aars, from pom.xml) into target/classes,
   and androidx.test:monitor (target/test-aars) into target/test-classes.
3. Links the app's resources with the libraries' resources by Debian's aapt (version 1, framework API 29):
   writes R.java for the app and every library into target/generated-sources/r and target/resources.ap_.
   The libraries' res folders are copied first with the few changes that this aapt needs.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

root, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.selvemex.idk", "nl.galtatia.nfcjmrtd"]


def excluded_sources():
    out = set()
    with open(os.path.join(root, "build", "excluded-sources.txt")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                out.add(line)
    return out


def copy_sources():
    src = os.path.join(root, "src", "main", "java")
    dst = os.path.join(target, "build-src")
    shutil.rmtree(dst, ignore_errors=True)
    skip = excluded_sources()
    for d, _, files in os.walk(src):
        for name in files:
            path = os.path.join(d, name)
            rel = os.path.relpath(path, root)
            if rel in skip:
                continue
            out = os.path.join(dst, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copyfile(path, out)


def unzip_classes(jar, into):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n.endswith("module-info.class") or n.startswith("META-INF/versions/"):
                continue
            z.extract(n, into)


def fix_values(text):
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    # framework API 29 has no android:lStar: an attr of the library's own keeps the styleable index
    # (ColorStateListItem_android_lStar) that the libraries' classes read
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    # this aapt takes no fractions as dimensions (material's shape corner sizes)
    text = re.sub(r'(<dimen name="[^"]+">)[0-9.]+%(</dimen>)', r'\g<1>0dp\2', text)
    return text


def api_level(folder):
    m = re.search(r"-v(\d+)", folder)
    return int(m.group(1)) if m else 0


def prepare_library(aar, work):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(target, "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            unzip_classes(jar, classes)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        return package, None
    macros = {}
    for d, _, files in os.walk(res):
        for fn in files:
            if fn.endswith(".xml") and os.path.basename(d).startswith("values"):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, fn), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2)
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if api_level(folder) >= 30:
            shutil.rmtree(path)
            continue
        for fn in os.listdir(path):
            p = os.path.join(path, fn)
            if not fn.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = fix_values(text)
            if folder.startswith("layout"):
                new = re.sub(r'="@id/', '="@+id/', new)
            new = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", new)
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)
    return package, res


def link_resources():
    work = os.path.join(target, "aar-unpacked")
    os.makedirs(work, exist_ok=True)
    aars = os.path.join(target, "aars")
    packages, res_dirs = [], []
    for fn in sorted(os.listdir(aars)):
        path = os.path.join(aars, fn)
        if fn.endswith(".jar"):
            unzip_classes(path, os.path.join(target, "classes"))
        elif fn.endswith(".aar"):
            package, res = prepare_library(path, work)
            packages.append(package)
            if res:
                res_dirs.append(res)
    test_aars = os.path.join(target, "test-aars")
    if os.path.isdir(test_aars):
        for fn in os.listdir(test_aars):
            with zipfile.ZipFile(os.path.join(test_aars, fn)) as z:
                z.extract("classes.jar", os.path.join(work, fn))
            unzip_classes(os.path.join(work, fn, "classes.jar"), os.path.join(target, "test-classes"))
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(root, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = sorted(set(p for p in packages + APP_PACKAGES if p != "com.selvemex"))
    cmd += ["--extra-packages", ":".join(extra), "-I", FRAMEWORK, "-J", gen,
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)


os.makedirs(os.path.join(target, "classes"), exist_ok=True)
os.makedirs(os.path.join(target, "test-classes"), exist_ok=True)
copy_sources()
link_resources()
