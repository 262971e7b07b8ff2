#!/bin/bash
# Run by Maven after it copies the AARs to target/dependency: lays out the Expo npm packages,
# unpacks every AAR's classes into target/classes, and makes R, the resource apk,
# expo.modules.BuildConfig and Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
GEN=$T/generated-sources/android
mkdir -p "$T/npm" "$GEN/expo/modules" "$T/test-classes/com/android/tools"
for p in expo@54.0.38 expo-modules-core@3.0.30 expo-notifications@0.32.17 expo-splash-screen@31.0.13; do
  d=$T/npm/${p%@*}
  if [ ! -d "$d" ]; then
    (cd "$T/npm" && npm pack -q "$p" >/dev/null)
    mkdir "$d" && tar xzf "$T/npm/${p%@*}-${p#*@}.tgz" -C "$d" --strip-components=1
  fi
done
cp "$T"/npm/*/local-maven-repo/host/exp/exponent/*/*/*.aar "$T/dependency/"

res=() pkgs=()
for a in "$T"/dependency/*.aar; do
  x=${a%.aar}
  rm -rf "$x" && unzip -qo "$a" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)
  # Only the libraries whose classes use their own R get one.
  unzip -p "$x/classes.jar" | grep -aF "${pkg//.//}/R\$" >/dev/null && pkgs+=("$pkg")
  [ -d "$x/res" ] || continue
  # aapt v1 against API 29: aapt2's <id/> form, lStar and resources for API 30 and up are left out.
  rm -rf "$x"/res/*-v[3-9][0-9]*
  find "$x/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  res+=(-S "$x/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$GEN/expo/modules/BuildConfig.java" <<EOF
package expo.modules;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String EXPO_MODULES_CORE_VERSION = "3.0.30";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
EOF

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.miralin.rutina
EOF
