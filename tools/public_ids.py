#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that src/main/res holds gets the id R.java gives it."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/jalrodex/ad/pigai/R.java"), encoding="utf-8").read()
ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
	for name, value in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", block.group(2)):
		ids.setdefault(block.group(1), {})[name] = value

have, used_ids, xml_names = set(), set(), {}
for path in glob.glob(os.path.join(res, "*", "*")):
	folder, base = os.path.basename(os.path.dirname(path)), os.path.basename(path)
	kind = folder.split("-")[0]
	text = open(path, encoding="utf-8", errors="replace").read() if base.endswith(".xml") else ""
	used_ids.update(re.findall(r"@\+?id/(\w+)", text))
	if kind != "values":
		have.add((kind, base.split(".")[0]))
	elif base not in ("public.xml", "ids.xml"):
		for tag, name in re.findall(r"<(string|color|dimen|style|bool|attr|integer|array|string-array|integer-array)\s+name=\"([\w.]+)\"", text):
			kind = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
			have.add((kind, name.replace(".", "_")))
			xml_names[(kind, name.replace(".", "_"))] = name
		for kind, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
			have.add((kind, name))
used_ids &= set(ids.get("id", {}))
have |= {("id", name) for name in used_ids}

with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as f:
	f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
	f.writelines(f"\t<item type=\"id\" name=\"{n}\"/>\n" for n in sorted(used_ids))
	f.write("</resources>\n")
missing = []
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
	f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
	for kind, name in sorted(have):
		value = ids.get(kind, {}).get(name)
		if value is None:
			missing.append(f"{kind}/{name}")
			continue
		f.write(f"\t<public type=\"{kind}\" name=\"{xml_names.get((kind, name), name)}\" id=\"{value}\"/>\n")
	f.write("</resources>\n")
if missing:
	print("not in R.java (no pinned id):", " ".join(missing))
