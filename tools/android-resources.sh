#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put under target/aars
# (classes onto the main or test class path, res/ for aapt), then runs Debian's aapt once to make
# one set of R classes for the app and every library package, and the resource package that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

unpack() { # <folder of .aar files> <class output folder>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    [ "$d/.done" -nt "$aar" ] && [ -e "$2/.aar-$(basename "$d")" ] && continue
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    touch "$d/.done" "$2/.aar-$(basename "$d")"
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

res_args=(-S src/main/res)
packages=com.hitlistapp.android.app:com.hitlistapp.android.login:com.hitlistapp.android.main
packages=$packages:com.hitlistapp.android.details:com.hitlistapp.android.settings
packages=$packages:com.rallelio.sdk:com.savvi.rangedatepicker
for d in "$t"/aar/*/; do
  [ -e "$t/aars/main/$(basename "$d").aar" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/hitlist.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/hitlist.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.hitlistapp.android
PROPS
