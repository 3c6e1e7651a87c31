#!/bin/sh
# Stand-in for the device's music: makes the small tagged MP3s of this folder (the stand-in media
# database scans them). Each is a 31-40 s sine tone (python3; long enough for the
# library's short-song filter), encoded and tagged by Debian's lame.
# Run from this folder: sh make.sh   (needs python3 and lame: apt-get install -y lame)
set -e
tmp=$(mktemp -d)
while IFS='|' read -r file title artist album genre track year seconds hz; do
  python3 - "$tmp/tone.wav" "$seconds" "$hz" <<'PY'
import math, struct, sys, wave
path, secs, freq = sys.argv[1], float(sys.argv[2]), float(sys.argv[3])
rate = 8000; n = int(secs * rate); fade = rate // 20
with wave.open(path, 'wb') as w:
    w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
    w.writeframes(b''.join(struct.pack('<h', int(8000 * min(1.0, i / fade, (n - i) / fade)
                                                  * math.sin(2 * math.pi * freq * i / rate))) for i in range(n)))
PY
  mkdir -p "$(dirname "$file")"
  lame --quiet -b 8 -m m --id3v2-only --tt "$title" --ta "$artist" --tl "$album" --tg "$genre" \
    --tn "$track" --ty "$year" "$tmp/tone.wav" "$file.mp3"
done <<'SONGS'
Rock/northern-lights|Northern Lights|The Pixels|First Light|Rock|1|2019|32|330
Rock/static-sky|Static Sky|The Pixels|First Light|Rock|2|2019|35|392
Rock/iron-road|Iron Road|Volt Avenue|Highway|Rock|1|2021|40|294
Rock/low-gear|Low Gear|Volt Avenue|Highway|Rock|2|2021|31|247
Jazz/blue-hour|Blue Hour|Nina Vale|Night Sessions|Jazz|1|2015|36|440
Jazz/late-train|Late Train|Nina Vale|Night Sessions|Jazz|2|2015|38|494
Jazz/copper-moon|Copper Moon|The Quiet Trio|Copper Moon|Blues|1|2018|33|523
SONGS
rm -r "$tmp"
