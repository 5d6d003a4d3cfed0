#!/usr/bin/env python3
"""Resource build (run by the pom in generate-sources): res.py BASEDIR TARGET STRICT(true|false)

1. Pins every R.java name (type + entry) in a generated public.xml and declares every R.id name.
2. Compiles src/main/res (+ src/test/res) + each AAR's res with Debian's aapt as package 0x7f; keeps aapt's
   library R classes (renumbered 0x7d), drops its plug-in R (R.java is hand-written) after checking it.
3. Rewrites the APK to package 0x7d, builds the host packages of stubs/res-host* (0x24, 0x7f) and merges
   them into the same resources.arsc: target/res.apk, loaded by Robolectric via test_config.properties.
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target, strict = sys.argv[1], sys.argv[2], sys.argv[3:] == ["true"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
RJAVA = os.path.join(base, "src/main/java/com/yy/mobile/qupaishenqu/R.java")
GEN, AAPT_R = os.path.join(target, "generated-sources/aapt"), os.path.join(target, "aapt-r")
VALUE_TAGS = {"string-array": "array", "integer-array": "array", "declare-styleable": None, "eat-comment": None,
              "public": None, "skip": None}


def num(v):
    v = v.strip()
    return int(v, 16) if v.lower().startswith("0x") else int(v)


def read_r(src, styleable=True):
    """R.java -> {type: {name: id}}; attrs also from the styleable arrays (X_name = index into int[] X)."""
    r, arrays, index = {}, {}, {}
    for typ, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", src, re.S):
        if typ == "styleable" and styleable:
            arrays = {n: [x.strip() for x in v.split(",")] for n, v in re.findall(r"int\[\] (\w+) = \{([^}]*)\}", body)}
            index = {n: int(v) for n, v in re.findall(r"int (\w+) = (\d+);", body)}
        else:
            r[typ] = {n: num(v) for n, v in re.findall(r"int (\w+)\s*=\s*([^;]+);", body)}
    attrs = r.setdefault("attr", {})
    for n, i in index.items():
        arr = max((a for a in arrays if n.startswith(a + "_")), key=len, default=None)
        if arr and i < len(arrays[arr]) and re.match(r"^(0x)?[0-9a-fA-F]+$", arrays[arr][i]):
            attr, v = n[len(arr) + 1:], num(arrays[arr][i])
            if attrs.setdefault(attr, v) != v:
                sys.exit("res.py: attr %s has two ids in R.java" % attr)
    return r


def defined(res_dirs, broken):
    """{type: {java name: resource name}} of everything the resource folders define; adds unreadable files to broken."""
    out = {}
    for res in res_dirs:
        for sub in sorted(os.listdir(res)) if os.path.isdir(res) else []:
            typ = sub.split("-")[0]
            for f in glob.glob(os.path.join(res, sub, "*")):
                if typ != "values":
                    n = os.path.basename(f).split(".")[0]
                    out.setdefault(typ, {})[n] = n
                    continue
                try:
                    root = ET.parse(f).getroot()
                except ET.ParseError as e:
                    broken[f.replace(os.path.join(target, "res-staged"), os.path.join(base, "src/main/res"))] = "%s: %s" % (f, e)
                    continue
                for e in root:
                    t = e.get("type") if e.tag == "item" else VALUE_TAGS.get(e.tag, e.tag)
                    for a in ([e] if t else []) + (list(e) if e.tag == "declare-styleable" else []):
                        if a.get("name") and not a.get("name").startswith("android:"):
                            out.setdefault(t or "attr", {})[a.get("name").replace(".", "_")] = a.get("name")
    return out


def aapt(manifest, res_dirs, out_apk, extra=()):
    cmd = ["aapt", "package", "-f", "-M", manifest, "--auto-add-overlay", "-I", FRAMEWORK, "-F", out_apk]
    for d in res_dirs:
        cmd += ["-S", d]
    p = subprocess.run(cmd + list(extra), stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode and not extra:
        sys.exit("res.py: aapt failed:\n" + p.stdout)
    return p


# ---- binary rewrite: package 0x7f -> id (resources.arsc and compiled XML) ----
def fix_value(b, o, ref, string=None):  # Res_value at o: size16 res8 type8 data32
    t, d = b[o + 3], struct.unpack_from("<I", b, o + 4)[0]
    if t in (1, 2, 7, 8):
        struct.pack_into("<I", b, o + 4, ref(d))
    elif t == 3 and string:
        struct.pack_into("<I", b, o + 4, string(d))


def chunks(b, start, end):
    while start < end:
        t, hs, sz = struct.unpack_from("<HHI", b, start)
        yield start, t, hs, sz
        start += sz


def walk_package(b, p, ref, string=None):
    """Fixes every reference (and string index) in the package chunk at p."""
    _, phs, psz = struct.unpack_from("<HHI", b, p)
    for c, t, hs, sz in chunks(b, p + phs, p + psz):
        if t != 0x201:
            continue
        count, start = struct.unpack_from("<II", b, c + 12)
        assert not b[c + 9] & 1, "sparse type chunk"
        for off in struct.unpack_from("<%dI" % count, b, c + hs):
            if off == 0xFFFFFFFF:
                continue
            e = c + start + off
            esize, eflags = struct.unpack_from("<HH", b, e)
            if eflags & 1:  # bag: parent, count, then (key, Res_value) pairs
                parent, n = struct.unpack_from("<II", b, e + 8)
                struct.pack_into("<I", b, e + 8, ref(parent))
                for m in range(e + esize, e + esize + 12 * n, 12):
                    struct.pack_into("<I", b, m, ref(struct.unpack_from("<I", b, m)[0]))
                    fix_value(b, m + 4, ref, string)
            else:
                fix_value(b, e + esize, ref, string)


def mapper(m):
    return lambda v: m[v >> 24] << 24 | v & 0xFFFFFF if v >> 24 in m else v


def retarget_arsc(data, m):
    """Package ids by map m {0x7f: new id, ...}; the package names itself in its library chunk (for bags, ?attr)."""
    b, ref, pid = bytearray(data), mapper(m), m[0x7F]
    _, ths, _ = struct.unpack_from("<HHI", b, 0)
    out = bytes(b[:ths])
    for c, t, hs, sz in list(chunks(b, ths, len(b))):
        chunk = bytearray(b[c:c + sz])
        if t == 0x200:
            struct.pack_into("<I", chunk, 8, pid)
            walk_package(chunk, 0, ref)
            entry = struct.pack("<I", pid) + chunk[12:268]
            lib = [l for l, lt, _, _ in chunks(chunk, hs, len(chunk)) if lt == 0x203]
            if lib:  # aapt wrote one for the -I'd host packages: add the package itself
                l = lib[0]
                lsz, n = struct.unpack_from("<II", chunk, l + 4)
                for e in range(l + 12, l + 12 + 260 * n, 260):
                    struct.pack_into("<I", chunk, e, ref(struct.unpack_from("<I", chunk, e)[0] << 24) >> 24)
                struct.pack_into("<II", chunk, l + 4, lsz + 260, n + 1)
                chunk[l + lsz:l + lsz] = entry
            else:
                chunk += struct.pack("<HHII", 0x203, 12, 12 + 260, 1) + entry
            struct.pack_into("<I", chunk, 4, len(chunk))
        out += chunk
    return out[:4] + struct.pack("<I", len(out)) + out[8:]


def retarget_xml(data, m):
    b, ref = bytearray(data), mapper(m)
    for c, t, hs, sz in chunks(b, struct.unpack_from("<H", b, 2)[0], len(b)):
        if t == 0x180:  # resource map of attribute names
            for o in range(c + hs, c + sz, 4):
                struct.pack_into("<I", b, o, ref(struct.unpack_from("<I", b, o)[0]))
        elif t == 0x102:  # start element: typed attribute values
            start, size, count = struct.unpack_from("<HHH", b, c + hs + 8)
            for a in range(c + hs + start, c + hs + start + size * count, size):
                fix_value(b, a + 12, ref)
        elif t == 0x104:  # CDATA
            fix_value(b, c + hs + 4, ref)
    return bytes(b)


def retarget(files, m):
    out = dict(files)
    for n, (data, ct) in files.items():
        if n == "resources.arsc":
            out[n] = (retarget_arsc(data, m), ct)
        elif n.endswith(".xml") and data[:4] == b"\x03\x00\x08\x00":
            out[n] = (retarget_xml(data, m), ct)
    return out


def read_apk(path):
    with zipfile.ZipFile(path) as z:
        return {i.filename: (z.read(i), i.compress_type) for i in z.infolist()}


def write_apk(path, files):
    with zipfile.ZipFile(path, "w") as z:
        for n, (data, ct) in files.items():
            z.writestr(zipfile.ZipInfo(n), data, ct)
    return path


# ---- merge: several packages into one resources.arsc with one global string pool ----
def read_pool(b, o):
    _, hs, _ = struct.unpack_from("<HHI", b, o)
    n, ns, flags, ss, sts = struct.unpack_from("<5I", b, o + 8)
    strs, styles = [], []
    for off in struct.unpack_from("<%dI" % n, b, o + hs):
        p = o + ss + off
        if flags & 0x100:  # UTF-8: char count, byte count, bytes
            p += 2 if b[p] & 0x80 else 1
            ln = ((b[p] & 0x7F) << 8 | b[p + 1], 2) if b[p] & 0x80 else (b[p], 1)
            strs.append(bytes(b[p + ln[1]:p + ln[1] + ln[0]]).decode("utf-8", "surrogatepass"))
        else:
            ln = struct.unpack_from("<H", b, p)[0]
            if ln & 0x8000:
                ln, p = (ln & 0x7FFF) << 16 | struct.unpack_from("<H", b, p + 2)[0], p + 2
            strs.append(bytes(b[p + 2:p + 2 + 2 * ln]).decode("utf-16-le", "surrogatepass"))
    for off in struct.unpack_from("<%dI" % ns, b, o + hs + 4 * n):
        p, spans = o + sts + off, []
        while struct.unpack_from("<I", b, p)[0] != 0xFFFFFFFF:
            spans.append(struct.unpack_from("<3I", b, p))
            p += 12
        styles.append(spans)
    return strs, styles


def write_pool(strs, styles):
    enc = lambda n: bytes([n]) if n < 0x80 else bytes([0x80 | n >> 8, n & 0xFF])
    data, offs = b"", []
    for s in strs:
        u = s.encode("utf-8", "surrogatepass")
        offs.append(len(data))
        data += enc(len(s.encode("utf-16-le", "surrogatepass")) // 2) + enc(len(u)) + u + b"\0"
    data += b"\0" * (-len(data) % 4)
    sdata, soffs = b"", []
    for spans in styles:
        soffs.append(len(sdata))
        sdata += b"".join(struct.pack("<3I", *s) for s in spans) + b"\xff" * 4
    sdata += b"\xff" * 8 if styles else b""
    ss = 28 + 4 * (len(strs) + len(styles))
    body = struct.pack("<%dI" % (len(offs) + len(soffs)), *(offs + soffs)) + data + sdata
    return struct.pack("<HHI5I", 1, 28, 28 + len(body), len(strs), len(styles), 0x100, ss,
                       ss + len(data) if styles else 0) + body


def merge(tables):
    """tables: list of (arsc bytes, path prefix to rename 'res/' to or None). Returns one arsc."""
    pools = [read_pool(t, struct.unpack_from("<H", t, 2)[0]) for t, _ in tables]
    order = [(k, i) for k, (s, st) in enumerate(pools) for i in range(len(st))]  # styled strings first
    order += [(k, i) for k, (s, st) in enumerate(pools) for i in range(len(st), len(s))]
    new = {ki: j for j, ki in enumerate(order)}
    strs = []
    for k, i in order:
        s, pre = pools[k][0][i], tables[k][1]
        strs.append(pre + s[4:] if pre and s.startswith("res/") else s)
    styles = [[(new[(k, sp[0])], sp[1], sp[2]) for sp in pools[k][1][i]] for k, i in order[:sum(len(p[1]) for p in pools)]]
    pkgs = b""
    for k, (t, _) in enumerate(tables):
        b = bytearray(t)
        for c, typ, hs, sz in chunks(b, struct.unpack_from("<H", b, 2)[0], len(b)):
            if typ == 0x200:
                walk_package(b, c, lambda v: v, lambda i, k=k: new[(k, i)])
                pkgs += b[c:c + sz]
    body = write_pool(strs, styles) + pkgs
    return struct.pack("<HHII", 2, 12, 12 + len(body), len(tables)) + body


def build_hosts():
    """stubs/res-hostNN -> {NN: files}; writes the APKs the plug-in's aapt run -I's (0x7f as a 0x7e copy)."""
    hosts, includes = {}, []
    for folder in sorted(glob.glob(os.path.join(base, "stubs/res-host*"))):
        pid, apk = int(folder[-2:], 16), os.path.join(target, os.path.basename(folder) + ".apk")
        aapt(os.path.join(folder, "AndroidManifest.xml"), [os.path.join(folder, "res")], apk)
        hosts[pid] = files = retarget(read_apk(apk), {0x7F: pid}) if pid != 0x7F else read_apk(apk)
        includes += ["-I", write_apk(apk, files if pid != 0x7F else retarget(files, {0x7F: 0x7E}))]
    return hosts, includes


def pin(r, res_dirs, gen, broken):
    """Writes gen/values/public.xml: every R.java name that some resource defines, and every R.id name."""
    have = defined(res_dirs, broken)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(os.path.join(gen, "values"))
    pub, missing = [], []
    for typ, names in sorted(r.items()):
        for n, v in sorted(names.items()):
            if typ != "id" and n not in have.get(typ, {}):
                missing.append("%s/%s" % (typ, n))
            else:
                pub.append('  <public type="%s" name="%s" id="0x%08x"/>' % (typ, have.get(typ, {}).get(n, n), 0x7F000000 | v & 0xFFFFFF))
    ids = ['  <item type="id" name="%s"/>' % n for n in sorted(r.get("id", {}))]
    with open(os.path.join(gen, "values/public.xml"), "w") as f:
        f.write("<resources>\n%s\n%s\n</resources>\n" % ("\n".join(ids), "\n".join(pub)))
    return missing


def main():
    r = read_r(open(RJAVA, encoding="utf-8").read())
    aars = sorted(glob.glob(os.path.join(target, "aar-res/*")))
    own_res = os.path.join(base, "src/main/res")
    res_dirs = [d for d in (own_res, os.path.join(base, "src/test/res")) if os.path.isdir(d)]
    res_dirs += [os.path.join(a, "res") for a in aars if os.path.isdir(os.path.join(a, "res"))]
    packages = ["net.lorvotia.kkrefreshlayout"]  # a library inside the plug-in with its own R
    for a in aars:
        rt = os.path.join(a, "R.txt")
        if os.path.exists(rt) and os.path.getsize(rt):
            p = re.search(r'package="([^"]+)"', open(os.path.join(a, "AndroidManifest.xml")).read()).group(1)
            packages += [p] if p not in packages else []
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    hosts, includes = build_hosts()
    assets = os.path.join(base, "src/main/assets")
    includes += ["-A", assets] if os.path.isdir(assets) else []
    gen, staged, broken = os.path.join(target, "gen-res"), os.path.join(target, "res-staged"), {}
    left_out = set()
    while True:  # not strict: a resource file that aapt rejects is left out (and named) until it is mended
        missing = pin(r, res_dirs, gen, broken)
        if set(broken) - left_out and not strict:
            left_out = set(broken)
            shutil.rmtree(staged, ignore_errors=True)
            shutil.copytree(own_res, staged, ignore=lambda d, names: [n for n in names if os.path.join(d, n) in left_out])
            res_dirs[0] = staged
            continue
        shutil.rmtree(AAPT_R, ignore_errors=True)
        os.makedirs(AAPT_R)
        p = aapt(manifest, [gen] + res_dirs, os.path.join(target, "plugin.apk"),
                 includes + ["-m", "-J", AAPT_R, "--extra-packages", ":".join(packages)])
        if not p.returncode:
            break
        bad = {f.replace(staged, own_res): e for e, f in re.findall(r"^((\S+?)(?::\d+)*: error.*)$", p.stdout, re.M)
               if f.startswith((own_res, staged))}
        if strict or not set(bad) - left_out:
            sys.exit("res.py: aapt failed:\n" + p.stdout)
        broken.update(bad)
    if broken:
        print("res.py: WARNING: resource files left out, mend them:\n  " + "\n  ".join(sorted(broken.values())))
    if missing:
        print("res.py: WARNING: %d R.java names have no resource (left out of public.xml):" % len(missing))
        for t in sorted({m.split("/")[0] for m in missing}):
            print("  %s: %s" % (t, " ".join(m.split("/")[1] for m in missing if m.startswith(t + "/"))))
        if strict:
            sys.exit("res.py: strict: every R.java name must be defined")
    own = os.path.join(AAPT_R, "com/yy/mobile/qupaishenqu/R.java")
    got = read_r(open(own).read(), False)
    os.remove(own)
    bad = ["%s.%s: R.java 0x%08x, aapt 0x%08x" % (t, n, v, got.get(t, {}).get(n, 0))
           for t, names in r.items() for n, v in names.items() if "%s/%s" % (t, n) not in missing
           and (got.get(t, {}).get(n, 0) & 0xFFFFFF | 0x7D000000) != v]
    if bad:
        sys.exit("res.py: aapt numbered differently:\n  " + "\n  ".join(bad))
    keep = set()
    for f in glob.glob(os.path.join(AAPT_R, "**/R.java"), recursive=True):  # rewrite only what changed: no recompiles
        s, out = re.sub(r"0x7f([0-9a-f]{6})", r"0x7d\1", open(f).read()), f.replace(AAPT_R, GEN)
        keep.add(out)
        if not os.path.exists(out) or open(out).read() != s:
            os.makedirs(os.path.dirname(out), exist_ok=True)
            open(out, "w").write(s)
    for f in set(glob.glob(os.path.join(GEN, "**/R.java"), recursive=True)) - keep:
        os.remove(f)
    files = retarget(read_apk(os.path.join(target, "plugin.apk")), {0x7F: 0x7D, 0x7E: 0x7F})
    tables = [(files["resources.arsc"][0], None)]
    for pid, host in sorted(hosts.items()):
        pre = "r%02x/" % pid
        tables.append((host["resources.arsc"][0], pre))
        files.update({pre + n[4:]: v for n, v in host.items() if n.startswith("res/")})
    files["resources.arsc"] = (merge(tables), zipfile.ZIP_STORED)
    write_apk(os.path.join(target, "res.apk"), files)
    props = os.path.join(target, "generated-test-resources/com/android/tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.yy.mobile.qupaishenqu\n"
                % (os.path.join(target, "res.apk"), manifest))


main()
