#!/bin/sh
# Stand-in data of the music-information services: makes the small PNGs of images/ (album covers and artist
# pictures the stand-in server hands out), each a 64x64 square of one colour with a lighter diagonal band.
# Run from this folder: sh make.sh   (needs python3)
set -e
while IFS='|' read -r name r g b; do
  python3 - "images/$name.png" "$r" "$g" "$b" <<'PY'
import struct, sys, zlib
path, r, g, b = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), int(sys.argv[4])
size = 64
def pixel(x, y):
    return bytes((min(255, c + 80) for c in (r, g, b))) if abs(x - y) < 8 else bytes((r, g, b))
rows = b''.join(b'\0' + b''.join(pixel(x, y) for x in range(size)) for y in range(size))
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
with open(path, 'wb') as f:
    f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
PY
done <<'IMAGES'
first-light|200|120|40
highway|60|90|160
night-sessions|30|30|80
the-pixels|180|40|90
pixels-orchestra|90|160|60
nina-vale|120|60|160
IMAGES
