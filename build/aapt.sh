#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/<artifactId>-<version>.aar.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$T/aar GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
PKG=sydevia.simplecontrol.backhomenavigationbar
# Debian's aapt v1 + API-29 framework-res: .ci/run installs them (README).
rm -rf "$GEN" "$T/lstar"; mkdir -p "$GEN" "$T/classes" "$T/lstar/res/values" "$T/test-classes/com/android/tools"

# 0. unzip each AAR into target/aar/<artifactId>-<version>/
for f in "$A"/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done

# 1. AAR code: classes.jar (+ libs/*.jar) unzipped into target/classes, which is on javac's and surefire's classpath.
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done

# 2. aapt v1 does not know the <id name="x"/> shorthand used by newer AARs.
sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$A"/*/res/values*/*.xml

# 3. androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31); Debian's framework-res is API 29.
#    Give aapt a second "android" package holding just lStar at its real id (android.R.attr.lStar = 0x01010647).
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar/lstar.apk"

# 4. App res first (wins), then every AAR's res; an R class for every AAR package that has resources.
S=() P=""
for d in "$A"/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$T/lstar/lstar.apk" -J "$GEN" --extra-packages "${P#:}" -F "$T/resources.ap_" \
  2> >(grep -v -e 'entry index(1607) is beyond' -e 'entry count inconsistent' >&2)

# 5. Robolectric (binary resources) reads this from the test classpath.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
PROPS
