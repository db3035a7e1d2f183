#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar, puts their classes into
# target/classes, and compiles the app's res/ with theirs through Debian's aapt, with an R class
# for the app and for each library package.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf "$T/aapt"; mkdir -p "$T/aapt/r" "$T/classes"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aapt/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -F "$T/aapt/resources.ap_" -J "$T/aapt/r" \
  --extra-packages "$extra"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/aapt/r" -name R.java)
