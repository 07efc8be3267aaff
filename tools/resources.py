#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (see README, "Build").

Unpacks the AARs that Maven copied into target/aars (classes into target/classes, resources into a
copy that aapt 1 accepts), pins the app's resource ids to the checked-in R.java through a generated
public.xml, runs aapt into target/thinkboardplayer.ap_ and the library R classes, and writes the
test_config.properties through which Robolectric finds the resource APK.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

framework = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
app_res = os.path.join(root, "src/main/res")
r_java = os.path.join(root, "src/main/java/com/privifen/thinkboard/thinkboardplayer/R.java")
package = "com.privifen.thinkboard.thinkboardplayer"
apk = os.path.join(target, "thinkboardplayer.ap_")
gen = os.path.join(target, "generated-sources/aapt")


def newest(*paths):
    t = 0
    for p in paths:
        for d, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(d, f)))
    return t


def rewrite_library_res(src, dst):
    """The rewrites that aapt 1 needs on newer library resources (BUILD.md)."""
    macros = {}
    for f in glob.glob(os.path.join(src, "values*/*.xml")):
        for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[n] = v
    for d in os.listdir(src):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            x = open(s, encoding="utf-8").read()
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            x = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", x)
            x = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], x)
            x = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', x)
            x = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", x)
            x = re.sub(r'\s*android:lStar="[^"]*"', "", x)

            def styleable(m):
                seen, out = set(), []
                for a in re.split(r"(?=<attr )", m.group(0)):
                    a = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', a)
                    n = re.match(r'<attr [^>]*name="([^"]+)"', a)
                    if n and n.group(1) in seen and a.rstrip().endswith("/>"):
                        continue
                    if n:
                        seen.add(n.group(1))
                    out.append(a)
                return "".join(out)
            x = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, x, flags=re.S)
            if d.startswith("layout"):
                x = x.replace('"@id/', '"@+id/')
            open(t, "w", encoding="utf-8").write(x)


def defined_resources(res):
    """(type, name) of every resource that res/ defines."""
    found = set()
    for d in os.listdir(res):
        kind = d.split("-")[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if kind != "values":
                found.add((kind, f.split(".")[0]))
            if not f.endswith(".xml"):
                continue
            x = open(path, encoding="utf-8").read()
            found.update(("id", n) for n in re.findall(r'"@\+id/([A-Za-z0-9_]+)"', x))
            if kind == "values":
                for tag, n in re.findall(r'<(string|color|dimen|style|attr|string-array|integer-array|array|bool|integer|plurals|drawable|fraction)\s[^>]*?name="([^"]+)"', x):
                    if tag == "attr" and n.startswith("android:"):
                        continue
                    found.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), n))
                for item in re.findall(r"<item\s[^>]*>", x):
                    t, n = re.search(r'type="([a-z]+)"', item), re.search(r'name="([^"]+)"', item)
                    if t and n:
                        found.add((t.group(1), n.group(1)))
    return found


def public_xml(res, libraries, out):
    """Pins the ids of R.java. aapt 1 wants attr first or no type at 0x7f01, so every other type
    that R.java leaves out is pinned after R.java's types."""
    defined = {(t, n.replace(".", "_")): n for t, n in defined_resources(res)}
    lines, types = [], {}
    kind = None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static int (\w+) = (0x[0-9a-f]+);", line)
        if m and kind != "styleable" and (kind, m.group(1)) in defined:
            lines.append(f'  <public type="{kind}" name="{defined[(kind, m.group(1))]}" id="{m.group(2)}"/>')
            if kind == "id":  # aapt reads public.xml before the layouts that make the ids
                lines.append(f'  <item type="id" name="{m.group(1)}"/>')
            types[kind] = int(m.group(2)[4:6], 16)
    everything = defined_resources(res)
    for d in libraries:
        everything |= defined_resources(d)
    next_type = max(list(types.values()) + [0x17]) + 1
    for kind in sorted({t for t, _ in everything} - set(types)):
        name = min(n for t, n in everything if t == kind)
        lines.append(f'  <public type="{kind}" name="{name}" id="0x7f{next_type:02x}0000"/>')
        next_type += 1
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")


if os.path.exists(apk) and os.path.getmtime(apk) > newest(manifest, app_res, r_java, os.path.join(target, "aars")):
    sys.exit(0)

aar_dir = os.path.join(target, "aar")
shutil.rmtree(aar_dir, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
classes = os.path.join(target, "classes")
res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aars/*.aar"))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    if os.path.isdir(os.path.join(out, "res")):
        rewrite_library_res(os.path.join(out, "res"), os.path.join(out, "res-aapt"))
        res_dirs.append(os.path.join(out, "res-aapt"))
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1))

# Robolectric's own AARs (androidx.test) serve the tests only.
for aar in glob.glob(os.path.join(target, "test-aars/*.aar")):
    with zipfile.ZipFile(aar) as z, zipfile.ZipFile(z.open("classes.jar")) as jar:
        jar.extractall(os.path.join(target, "test-classes"))

res_copy = os.path.join(target, "app-res")
shutil.rmtree(res_copy, ignore_errors=True)
shutil.copytree(app_res, res_copy)
public_xml(res_copy, res_dirs, os.path.join(res_copy, "values/public.xml"))

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", res_copy]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-I", framework, "-J", gen, "-F", apk, "--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(cmd, check=True)

# The app keeps its checked-in R; androidx.core still reads ColorStateListItem_android_lStar.
os.remove(os.path.join(gen, package.replace(".", "/"), "R.java"))
for r in glob.glob(os.path.join(gen, "**/R.java"), recursive=True):
    x = open(r, encoding="utf-8").read()
    m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\w+);", x)
    if m and "ColorStateListItem_android_lStar" not in x:
        x = x.replace(m.group(0), m.group(0) + "\n    public static final int ColorStateListItem_android_lStar = " + m.group(1) + ";")
        open(r, "w", encoding="utf-8").write(x)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
open(os.path.join(config, "test_config.properties"), "w").write(
    f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\nandroid_custom_package={package}\n")
