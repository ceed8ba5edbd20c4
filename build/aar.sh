#!/usr/bin/env bash
# Build step for the AARs that Maven copied into $1/main and $1/test: unpacks each one's classes
# into $1/main-classes or $1/test-classes, runs aapt over the app's resources and the main AARs'
# ones (R for every package into $1/r, the resource APK into $1/resources.ap_), and writes the
# config that Robolectric reads from the test class path.
set -euo pipefail
dir=$1
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$dir/x" "$dir/main-classes" "$dir/test-classes" "$dir/r" "$dir/config"
mkdir -p "$dir/main-classes" "$dir/test-classes" "$dir/r" "$dir/config/com/android/tools"
res=(-S "$root/src/main/res")
packages=()
for aar in "$dir"/main/*.aar "$dir"/test/*.aar; do
  name=$(basename "$aar" .aar)
  scope=main
  if [[ $aar == "$dir/test/"* ]]; then
    [ -e "$dir/main/$name.aar" ] && continue
    scope=test
  fi
  x="$dir/x/$name"
  mkdir -p "$x"
  (cd "$x" && jar xf "$aar")
  if [ -f "$x/classes.jar" ]; then
    (cd "$dir/$scope-classes" && jar xf "$x/classes.jar" && rm -rf META-INF)
  fi
  if [ $scope = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
    res+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$dir/r" -F "$dir/resources.ap_"
cat > "$dir/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$dir/resources.ap_
android_custom_package=np.com.ozi.theawesomenesstrainingapp
PROPS
