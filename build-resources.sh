#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar-main
# and target/aar-test, puts their classes on the class path, and links the app's resources with
# theirs through aapt, which writes R.java for the app and for every AAR's package.
set -euo pipefail
cd "$(dirname "$0")"
framework_res="$1"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=() packages=()
for kind in main test; do
  [ "$kind" = main ] && dest="$t/classes" || dest="$t/test-classes"
  for aar in "$t/aar-$kind"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$kind" = test ] && [ -e "$t/aar-main/$(basename "$aar")" ] && continue
    dir="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}:biz.kasual.materialnumberpicker")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res -S stubs/res "${res_args[@]}" -J "$t/generated-sources/r" -F "$t/periodtracker.ap_" \
  --extra-packages "$extra"
