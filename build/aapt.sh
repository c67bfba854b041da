#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and runs aapt:
# R.java into target/generated-sources/r and the binary resources into target/resources.ap_.
set -euo pipefail
T=$1; FRAMEWORK=$2
mkdir -p "$T/aars" "$T/classes" "$T/test-libs" "$T/generated-sources/r"
RES=()
for kind in main test; do
  out="$T/classes"; [ $kind = test ] && out="$T/test-libs"
  for a in "$T"/aar-files/$kind/*.aar; do
    [ -e "$a" ] || continue
    d="$T/aars/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ $kind = main ] && [ -d "$d/res" ] && RES+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages android.support.compat:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.mediacompat:android.support.coordinatorlayout:com.viewpagerindicator \
  -F "$T/resources.ap_"
