#!/usr/bin/env python3
# Writes src/main/res/values/public.xml (and ids.xml): each resource under src/main/res that the
# id listing src/main/java/com/privaria/project/browser/R.java names is pinned to the id listed there.
# Run from the project's root after adding resources: python3 tools/pin_ids.py
import os, re, glob

LISTING = "src/main/java/com/privaria/project/browser/R.java"
RES = "src/main/res"

listed = {}
kind = None
for line in open(LISTING, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and kind:
        listed[(kind, m.group(1))] = int(m.group(2), 0)

found = set()
ids = set()
for path in glob.glob(RES + "/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.splitext(os.path.basename(path))[0].split(".")[0]
    if folder == "values":
        if os.path.basename(path) in ("public.xml", "ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, n in re.findall(r'<(string|color|dimen|bool|integer|string-array|integer-array|array|plurals|style)\s+name="([^"]+)"', text):
            tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            found.add((tag, n))
        for t, n in re.findall(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)"|name="[^"]+"\s+type="\w+")', text):
            if t:
                found.add((t, n))
        for n in re.findall(r'<attr\s+name="([^":]+)"', text):
            found.add(("attr", n))
    else:
        found.add((folder, name))
        if path.endswith(".xml"):
            ids.update(re.findall(r'@\+?id/(\w+)', open(path, encoding="utf-8").read()))

ids = sorted(i for i in ids if ("id", i) in listed)
found.update(("id", i) for i in ids)

with open(RES + "/values/ids.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- ids that layouts use and the listing numbers; written by tools/pin_ids.py -->\n<resources>\n')
    for i in ids:
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write("</resources>\n")

with open(RES + "/values/public.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- the listing\'s ids for the resources written; written by tools/pin_ids.py -->\n<resources>\n')
    for key in sorted(found):
        if key in listed:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (key[0], key[1], listed[key]))
    f.write("</resources>\n")
