#!/usr/bin/env bash
# The Android resource step of the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes.jar into target/classes, declares
# the ids their layouts use, and runs aapt once. aapt writes R.java for the app, for every AAR package
# and for the packages of this code that use R unimported, and the .ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target
aars=$out/aar

mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-ids/values" "$out/test-classes/com/android/tools"

res=(-S src/main/res)
packages=com.ixranix.utils:com.ixranix.utils.gallery:com.ixranix.utils.gallery2:com.ixranix.utils.accessories
packages=$packages:com.ixranix.utils.chroma:com.ixranix.utils.editor:com.ixranix.utils.imageeffect
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

# aapt 1 rejects a layout that uses @id/x before x is declared: declare every id of the AARs first.
{
    echo '<resources>'
    cat "$aars"/*/R.txt | awk '$2 == "id" { print $3 }' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$out/aar-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -S "$out/aar-ids" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/travel1.ap_" --extra-packages "$packages"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/travel1.ap_
android_custom_package=com.ixranix.chroma.travel1
EOF
