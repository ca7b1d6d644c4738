#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class paths, makes R and the resource APK with Debian's
# aapt, writes Robolectric's test_config.properties, and compiles the native library JNISample.
# Arguments: project base dir, java.home.
set -e
cd "$1"
JAVA_HOME_DIR="$2"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools

res_args=()
pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  case $name in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.$name" ]; then
    unzip -qq -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    touch "$out/.$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$T/classes" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=free.vpn.one
PROPS

gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
  src/main/c/JNISample.c -o $T/native/libJNISample.so
