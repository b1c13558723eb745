#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into a copy of res/ so that aapt gives every
resource that exists the number that the checked-in R.java holds.
Usage: pin-ids.py R.java RES_DIR"""
import os, re, sys
from xml.sax.saxutils import quoteattr

r_java, res = sys.argv[1], sys.argv[2]
pinned, cur = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m:
        cur = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*0[xX]([0-9a-fA-F]+)', line)
    if m and cur != 'styleable':
        pinned[(cur, m.group(1))] = int(m.group(2), 16)

present, used_ids = set(), set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer'}
for d in os.listdir(res):
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        text = open(os.path.join(res, d, f), encoding='utf-8', errors='replace').read()
        used_ids.update(re.findall(r'@\+?id/(\w+)', text))
        if kind != 'values':
            present.add((kind, f.split('.')[0]))
            continue
        for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
            if tag in value_tags:
                present.add((value_tags[tag], name.replace('.', '_')))
            elif tag == 'item':
                t = re.search(r'<item\s[^>]*name="%s"[^>]*type="(\w+)"|<item\s[^>]*type="(\w+)"[^>]*name="%s"' % (name, name), text)
                if t:
                    present.add((t.group(1) or t.group(2), name))

ids = sorted(n for n in used_ids if ('id', n) in pinned)
present.update(('id', n) for n in ids)
with open(os.path.join(res, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        out.write('  <item type="id" name=%s/>\n' % quoteattr(n))
    out.write('</resources>\n')
styles = {n.replace('.', '_'): n for t, n in re.findall(r'<(style)\s[^>]*?name="([\w.]+)"',
          ''.join(open(os.path.join(res, 'values', f), encoding='utf-8').read()
                  for f in os.listdir(os.path.join(res, 'values'))))}
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(pinned.items(), key=lambda e: e[1]):
        if (t, n) in present:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, styles.get(n, n) if t == 'style' else n, v))
    out.write('</resources>\n')
