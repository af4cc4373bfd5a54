#!/bin/bash
# Unpacks each AAR that Maven copied ($1), puts its classes.jar into the class output ($2),
# and runs Debian's aapt once over the app's and the AARs' resources to write R ($3).
set -e
aars=$1 classes=$2 gen=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$gen"
res=() pkgs=com.torbeno.android.agm.lib.ui
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$root/target/resources.ap_" \
    --extra-packages "$pkgs"
