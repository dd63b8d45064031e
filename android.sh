#!/bin/bash
# Run by Maven in generate-sources (pom.xml), with the build folder as its argument. Maven puts
# no AAR on a class path, so this unpacks the AARs that dependency:copy-dependencies left in
# target/aars, puts their classes on the main (or test) class path, and has Debian's aapt make
# R.java for the app and for each library package, and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
res=()
packages=()
for scope in main test; do
  classes=$target/classes
  [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in $(find "$target/aars/$scope" -name '*.aar' 2>/dev/null); do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # META-INF/*.kotlin_module stays: without it the Kotlin compiler misses top-level functions.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      # Two forms that only AAPT2 reads.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
