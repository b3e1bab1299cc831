#!/bin/bash
# Usage: android-res.sh <basedir> <build dir> <app package>   (exec-maven-plugin, generate-sources)
set -euo pipefail
BASEDIR=$(cd "${1:-.}" && pwd); TARGET=${2:-$BASEDIR/target}; APP_PACKAGE=${3:?app package}
AAPT=${AAPT:-aapt}; FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN=$BASEDIR/src/main; GEN=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: apt-get update && apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi
# 1. unpack each AAR; classes.jar (+ libs/*.jar) into target/classes (compile) or target/test-classes (test)
rm -rf "$TARGET/aar"
for scopedir in "$TARGET"/aar-files/*/; do
  scope=$(basename "$scopedir")
  case $scope in compile|provided) classes=$TARGET/classes ;; *) classes=$TARGET/test-classes ;; esac
  mkdir -p "$classes"
  for aar in "$scopedir"*.aar; do
    [ -f "$aar" ] || continue
    dir=$TARGET/aar/$scope/$(basename "$aar" .aar); mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
    done
  done
done
# 2. aapt: app res first (first -S wins), then every AAR res; R for each AAR package with a non-empty R.txt
res_args=(-S "$MAIN/res"); extra=()
for dir in "$TARGET"/aar/compile/*/ "$TARGET"/aar/provided/*/; do
  [ -d "$dir" ] || continue
  if [ -d "$dir/res" ]; then res_args+=(-S "${dir}res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra+=("$pkg"); fi
  fi
done
assets_args=(); if [ -d "$MAIN/assets" ]; then assets_args=(-A "$MAIN/assets"); fi
extra_args=(); if [ ${#extra[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
rm -rf "$GEN" "$APK"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay -M "$MAIN/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets_args[@]}" -J "$GEN" "${extra_args[@]}" -F "$APK"
# 3. Robolectric build-system file. 4.18.1 reads exactly these three keys (checked in its DefaultManifestFactory)
cfg=$TARGET/test-classes/com/android/tools/test_config.properties; mkdir -p "$(dirname "$cfg")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MAIN/AndroidManifest.xml" "$APK" "$APP_PACKAGE" > "$cfg"
