#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars.
# Unpacks each AAR, puts its classes on the class path (androidx.test's on the test class path),
# then has aapt build R and the resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=com.example.aspirationpc_3.videodownloadecopy
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(); pkgs=()
for f in $(cd "$T/aars" && find . -name '*.aar' | sort); do
  d="$T/aar/${f%.aar}"
  mkdir -p "$d" && unzip -qo "$T/aars/$f" -d "$d"
  case "$f" in
    ./androidx/test/*) dest="$T/test-classes" ;;
    *) dest="$T/classes"
       if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)") ;;
  esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
