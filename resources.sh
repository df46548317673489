#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes), compiles their resources and the app's
# with aapt2, and links them into target/resources.ap_ with the R classes in target/generated-sources/r.
# $1: the framework resources to link against.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/target"
rm -rf aar-res generated-sources/r && mkdir -p aar-res classes generated-sources/r
packages=() libs=()
for aar in aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "aar-res/$name"
  [ -f "aar-res/$name/classes.jar" ] && unzip -qo "aar-res/$name/classes.jar" -d classes
  if [ -d "aar-res/$name/res" ]; then
    aapt2 compile --dir "aar-res/$name/res" -o "aar-res/$name.zip"
    libs+=(-R "aar-res/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-res/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir ../src/main/res -o aar-res/app.zip
aapt2 link -o resources.ap_ -I "$framework" --manifest ../src/main/AndroidManifest.xml \
  -A ../src/main/assets --java generated-sources/r --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${libs[@]}" -R aar-res/app.zip
