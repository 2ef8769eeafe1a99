#!/usr/bin/env bash
# Called by the pom (generate-sources) with the app package. Unpacks the AARs that dependency:copy put in
# target/aar: classes into target/classes (test-only AARs in target/aar/test: into target/test-classes).
# aapt (v1) then makes R.java for the app and every AAR package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
pkg=$1; t=target; res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $t/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $t/aar/test/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" classes.jar -d "$d"; unzip -qo "$d/classes.jar" -d $t/test-classes
done
pkgs+=(com.velmeren.networkshcool.baselibrary com.zalnotra)  # the packages the code imports R from
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
P
