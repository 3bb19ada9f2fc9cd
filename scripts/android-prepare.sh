#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to
#   target/aar/main/*.aar (compile scope) and target/aar/test/*.aar (test scope only).
# 1. unzip each AAR; classes.jar (+ libs/*.jar) of main AARs -> target/classes,
#    of test AARs -> target/test-classes (Maven never puts an AAR on a classpath)
# 2. aapt: app res + every AAR res dir -> target/generated-sources/r/**/R.java (final ids)
#    and target/resources.apk (compiled resources + binary manifest) for Robolectric.
set -euo pipefail

TARGET=${1:?usage: android-prepare.sh TARGET_DIR [FRAMEWORK_RES_APK]}
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

explode() { # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qqo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ] || { echo "unzip $jar failed" >&2; exit 1; }  # 11: no META-INF in jar
    done
  done
}
explode "$TARGET/aar/main" "$TARGET/classes"
explode "$TARGET/aar/test" "$TARGET/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
packages=()
for dir in "$TARGET"/aar/main/*/; do
  [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ] || continue
  res_args+=(-S "${dir}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")  # Robolectric reads assets from the apk

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" --custom-package smart.tool.app.msoffice \
  -J "$GEN" -F "$TARGET/resources.apk"
echo "android-prepare: R.java for app + ${#packages[@]} library packages ($extra); $TARGET/resources.apk"
