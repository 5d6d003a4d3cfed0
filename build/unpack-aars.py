#!/usr/bin/env python3
"""Unpacks each AAR in target/aar: its res/ and R.txt to target/aar-res/NAME, its classes.jar into target/classes."""
import io, os, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(os.path.join(target, "aar"))):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "aar-res", name[:-4])
    done = os.path.join(out, ".done")
    if os.path.exists(done):
        continue
    with zipfile.ZipFile(os.path.join(target, "aar", name)) as aar:
        for entry in aar.namelist():
            if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                aar.extract(entry, out)
        if "classes.jar" in aar.namelist():
            with zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))) as jar:
                for entry in jar.namelist():
                    if not entry.startswith("META-INF/"):
                        jar.extract(entry, classes)
    os.makedirs(out, exist_ok=True)
    open(done, "w").close()
