#!/bin/sh
# Unpacks the AARs into target/classes and aapt, which makes R (compiled here) and target/resources.ap_.
set -e
cd target
rm -rf aar-x r
mkdir -p aar-x classes r
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES --auto-add-overlay \
  --extra-packages "${PKGS#:}" -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
javac -nowarn -d classes $(find r -name R.java)
