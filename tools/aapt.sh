#!/bin/bash
# Run by Maven (generate-sources), after the AARs are copied into target/aars:
# - unpacks each AAR beside itself and puts each AAR's classes.jar (and its libs/*.jar) into target/classes, which is on the compile and
#   test class path;
# - links src/main/res with every library res/ through Debian's aapt against framework-res (API 29),
#   writing R.java for the app and for each library that has resources, and the resource APK and the
#   test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
out=target
mkdir -p $out/classes $out/generated-sources/r $out/classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $(find $out/aars -name '*.aar'); do
  d="${aar%.aar}"
  if [ "$aar" -nt "$d" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    # aapt (unlike aapt2) reads ids only as <item type="id">
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name=("[^"]*")\s*\/>/<item type="id" name=\1\/>/g' {} + 2>/dev/null || true
  fi
done
for manifest in $(find $out/aars -name AndroidManifest.xml | sort); do
  d=$(dirname "$manifest")
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $out/classes -x 'META-INF/*' >/dev/null 2>&1
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $out/classes -x 'META-INF/*' >/dev/null 2>&1
  done
  # the old support library is there for its classes only (its resources clash with androidx's)
  case "$d" in */com/android/support/*) continue;; esac
  if [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J $out/generated-sources/r -F $out/resources.ap_
# the first commit holds com.elrato.mochi.Manifest (the permission names) itself
rm -f $out/generated-sources/r/com/elrato/mochi/Manifest.java
cat > $out/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.elrato.mochi
PROPS
