#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): turns the AAR dependencies that
# maven-dependency-plugin copied into target/aar-main and target/aar-all into what kotlinc,
# surefire and Robolectric read: their classes in target/classes (test-only AARs in
# target/test-classes), and one resource package target/app.ap_ made by Debian's aapt from the
# app's res/ and every AAR's res/, with the libraries' R classes as generated test sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get install -y aapt android-framework-res unzip \
    || { $SUDO apt-get update && $SUDO apt-get install -y aapt android-framework-res unzip; }
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/aar"
for aar in "$T"/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$T/aar-main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  # aapt v1 reads neither of these aapt2 forms.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g'
  fi
  touch "$dir/.done"
done

res_args=(-S src/main/res)
packages=()
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

gen="$T/generated-test-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -F "$T/app.ap_" -J "$gen" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
# The app's own R stays the committed src/main/java/com/minevia/app/R.java.
rm -f "$gen/com/minevia/app/R.java"
