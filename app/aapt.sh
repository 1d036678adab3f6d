#!/bin/bash
# Links src/main/res with the AARs' resources: R for the app's three packages, resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
A=../deps/target/aars
T=target
G=$T/generated-sources/r
mkdir -p $G $T/res-apk
args=()
pk=()
for d in $A/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ -d "$d/res" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}"):com.lorlalia.autoclicker:com.bytedance.sdk.openadsdk.adhost
aapt package -f -m --auto-add-overlay --non-constant-id -J $G -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $T/res-apk/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=free.automatic.autoclick
P
# R$drawable.java in the sources is com.lorlalia.autoclicker's drawable class: drop the generated one.
f=$G/com/lorlalia/autoclicker/R.java
awk '/public static final class drawable \{/{skip=1} skip&&/^    \}/{skip=0; next} !skip' "$f" > "$f.tmp" && mv "$f.tmp" "$f"
cat > $G/com/lorlalia/autoclicker/BuildConfig.java <<B
package com.lorlalia.autoclicker;

public final class BuildConfig {
  public static final boolean DEBUG = ${DEBUG:-true};
}
B
