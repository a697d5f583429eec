#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins the resource numbers of the app's earlier R classes
(and of public.xml as it stands) for every id, string and drawable that src/main/res ships.
Run from the project's root after adding resources: python3 build/public-xml.py"""
import glob, os, re

RES = "src/main/res"
OUT = os.path.join(RES, "values", "public.xml")
TYPES = ("id", "string", "drawable")

numbers = {t: {} for t in TYPES}
for path in glob.glob("src/main/java/**/R*.java", recursive=True):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class R\$(\w+)|static final class (\w+)", line)
        if m:
            kind = m.group(1) or m.group(2)
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
        if m and kind in numbers:
            numbers[kind].setdefault(m.group(1), int(m.group(2), 0))
if os.path.exists(OUT):
    for t, n, i in re.findall(r'<public type="(\w+)" name="(\w+)" id="(0x[0-9a-f]+)"', open(OUT).read()):
        numbers[t].setdefault(n, int(i, 16))

shipped = {t: set() for t in TYPES}
for path in glob.glob(RES + "/**/*.xml", recursive=True):
    if path == OUT:
        continue
    text = open(path, encoding="utf-8").read()
    shipped["id"] |= set(re.findall(r"@\+id/(\w+)", text))
    if "/values" in path:
        shipped["string"] |= set(re.findall(r'<string name="(\w+)"', text))
        for t, n in re.findall(r'<item[^>]*type="(\w+)"[^>]*name="(\w+)"', text) + \
                [(b, a) for a, b in re.findall(r'<item[^>]*name="(\w+)"[^>]*type="(\w+)"', text)]:
            if t in shipped:
                shipped[t].add(n)
for path in glob.glob(RES + "/drawable*/*"):
    shipped["drawable"].add(os.path.basename(path).split(".")[0])

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by build/public-xml.py: the numbers of the app's earlier R classes, kept. -->",
         "<resources>"]
for t in TYPES:
    for name in sorted(shipped[t] & numbers[t].keys(), key=lambda n: numbers[t][n]):
        if t == "id":  # aapt assigns public numbers before it reads the layouts' @+id: define the id here too
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, name, numbers[t][name]))
lines.append("</resources>")
open(OUT, "w").write("\n".join(lines) + "\n")
print("pinned", {t: len(shipped[t] & numbers[t].keys()) for t in TYPES},
      "unknown", {t: sorted(shipped[t] - numbers[t].keys())[:20] for t in TYPES})
