#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the class
# path, makes R for the app and every library package with Debian's aapt, and writes the
# resource settings that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for file in $(find "$T/aars" -name '*.aar'); do
  dir="$T/aar-files/$(dirname "${file#$T/aars/}")"
  mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
done
mkdir -p "$T/lib-res" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/r-new"
res_args=()
packages=()
for aar in $(find "$T/aar-files" -name AndroidManifest.xml -printf '%h\n' | sort); do
  name=$(echo "${aar#$T/aar-files/}" | tr / _)
  if [ -f "$aar/classes.jar" ]; then
    case "$aar" in
      */androidx/test/*) dest="$T/test-classes" ;;
      *) dest="$T/classes" ;;
    esac
    unzip -qo "$aar/classes.jar" -d "$dest"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -rT "$aar/res" "$T/lib-res/$name"
    # Two forms only aapt 2 accepts.
    find "$T/lib-res/$name" -path '*/values*/*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    find "$T/lib-res/$name" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "$T/lib-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/r-new" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# An unchanged R keeps its time stamp, so the compiler does not rebuild everything.
(cd "$T/r-new" && find . -name R.java) | while read -r file; do
  cmp -s "$T/r-new/$file" "$T/generated-sources/r/$file" \
    || { mkdir -p "$(dirname "$T/generated-sources/r/$file")" && cp "$T/r-new/$file" "$T/generated-sources/r/$file"; }
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenmetix.oilView
PROPS
