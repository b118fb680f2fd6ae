#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) after copy-dependencies put every AAR in target/aars:
# puts each AAR's classes in target/classes, then links the app's resources with those of the
# AARs through Debian's aapt, giving R classes in target/generated-sources/r and the resource
# apk that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"
resources=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
  --extra-packages "$extra" -I "$framework" -J "$target/generated-sources/r" \
  -F "$target/app-resources.apk"
