#!/usr/bin/env bash
# Android resource/AAR step for a plain Maven build (no Android Gradle plugin).
#  1. unzip every AAR copied by maven-dependency-plugin to target/aar/<groupId>.<artifactId>/
#  2. merge each AAR's classes.jar (and libs/*.jar) into target/classes (test-scope AARs
#     into target/test-classes), so javac, kotlinc and surefire all see them
#  3. run Debian's aapt once over app res + all AAR res: R.java for the app package and
#     (--extra-packages) every library package, plus target/resources.ap_ for Robolectric.
# Usage: android-prepare.sh <basedir> <buildDir>
set -euo pipefail
BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$BUILD/generated-sources/r"
APK="$BUILD/resources.ap_"
ORDER_FILE="$BUILD/aar-order.txt"   # written by dependency:list (resolution order)

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "missing $tool (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[[ -f "$FRAMEWORK_RES" ]] || { echo "missing $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

explode() {  # explode <aar-files dir> <unpack dir> <classes dir>
  local src=$1 dst=$2 classes=$3
  mkdir -p "$dst" "$classes"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    local name; name=$(basename "$aar" .aar)
    local out="$dst/$name"
    if [[ ! -f "$out/.stamp" || "$aar" -nt "$out/.stamp" ]]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      touch "$out/.stamp"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      # rc 11 = nothing left after excluding META-INF (e.g. support-v4 is an empty umbrella)
      unzip -qqo "$jar" -x 'META-INF/*' -d "$classes" \
        2> >(grep -v 'excluded filename not matched' >&2) || [[ $? -eq 11 ]]
    done
  done
  shopt -u nullglob
}
explode "$BUILD/aar-files/main" "$BUILD/aar" "$BUILD/classes"
explode "$BUILD/aar-files/test" "$BUILD/aar-test" "$BUILD/test-classes"

# Resource dirs: app first (first -S wins on duplicates), then libraries.
res_args=(-S "$BASEDIR/src/main/res")
pkgs=(); declare -A seen_pkg=()
if [[ -f "$ORDER_FILE" ]]; then
  mapfile -t libs < <(sed -n 's/^ *\([^: ]*\):\([^:]*\):aar:.*/\1.\2/p' "$ORDER_FILE")
else
  mapfile -t libs < <(ls "$BUILD/aar")
fi
for lib in "${libs[@]}"; do
  d="$BUILD/aar/$lib"
  [[ -d "$d" ]] || continue
  [[ -d "$d/res" ]] && res_args+=(-S "$d/res")
  if [[ -f "$d/AndroidManifest.xml" ]]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [[ -n "$p" && -z "${seen_pkg[$p]:-}" ]]; then seen_pkg[$p]=1; pkgs+=("$p"); fi
  fi
done
pkgs+=(com.prilenex.android.framework)   # framework/BaseActivity.kt and the framework classes use this R
extra=$(IFS=:; echo "${pkgs[*]}")

asset_args=()
[[ -d "$BASEDIR/src/main/assets" ]] && asset_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$extra"

# 4. the native ValidateCode stand-in (stubs/native), loaded through java.library.path
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$BUILD/native"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$BUILD/native/libValidateCode.so" "$BASEDIR/stubs/native/ValidateCode.c"
