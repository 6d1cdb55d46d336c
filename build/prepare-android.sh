#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class paths,
# compiles the app's and the libraries' resources with Debian's aapt into R.java files and a
# resource APK, and writes the manifest and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.selvovel.fitbnr
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar $T/res

# Framework attributes that Android 10's framework-res knows; a library styleable naming another
# android: attribute (e.g. android:lStar) gets a local attribute of the same R field name instead.
[ -s $T/res/framework-attrs.txt ] ||
  aapt dump resources $FW | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $T/res/framework-attrs.txt

ARGS=()
PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    x=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$x" ]; then
      mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
      [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $out
      for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d $out; done
      if [ -d "$x/res" ]; then
        find "$x/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r perl -0pi -e '
          s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;'
        { grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$x/res" || true; } | sed 's/.*android://;s/"//' | sort -u |
          comm -23 - $T/res/framework-attrs.txt | while read -r a; do
            find "$x/res" -name '*.xml' -print0 | xargs -0 perl -pi -e "s{<attr name=\"android:$a\"\\s*/>}{<attr name=\"android_$a\" format=\"float\"/>}g; s{android:$a=}{android_$a=}g"
          done
      fi
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then ARGS+=(-S "$x/res"); fi
    [ -n "$p" ] && PKGS+=("$p")
  done
done

# The manifest with the application id filled in, as Android's manifest merger would write it.
sed "s/\${applicationId}/$PKG/g" src/main/AndroidManifest.xml > $T/res/AndroidManifest.xml
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay -M $T/res/AndroidManifest.xml -I $FW \
  -S src/main/res "${ARGS[@]}" --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/res/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/res/AndroidManifest.xml
android_resource_apk=$PWD/$T/res/resources.ap_
android_custom_package=$PKG
PROPS
