#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aar/.
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes, so javac and surefire see them.
# 2) aapt2: compile app + AAR res, link against API 29 framework-res -> R.java (app + library packages) and resources.ap_.
# An AAR already unpacked and compiled by an earlier build is not done again.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r; mkdir -p $T/aapt/flat $T/generated-sources/r $T/classes
RES=(); PKGS=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n/
  if [ ! -f "$d.done" ] || [ ! -f $T/classes/.aars ]; then
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then aapt2 compile --dir "$d"res -o $T/aapt/flat/$n.zip; fi
    touch "$d.done"
  fi
  [ -f $T/aapt/flat/$n.zip ] && RES+=(-R $T/aapt/flat/$n.zip)
  [ -s "$d"R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml))
done
touch $T/classes/.aars
rm -f $T/aapt/flat/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/flat/app.zip
aapt2 link -o $T/aapt/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  --auto-add-overlay "${RES[@]}" -R $T/aapt/flat/app.zip
