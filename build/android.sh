#!/usr/bin/env bash
# Android build steps that Maven has no plain plugin for, run from pom.xml:
#   main: unpack the AARs, make R and the resource package with Debian's aapt, compile Kotlin
#         (with the Kotlin Android Extensions plugin) and Java of src/main/java and stubs/.
#   test: compile src/test/kotlin and write Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
PKG=com.teltatia.ridemecustomer
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-15-robolectric-14663667-2.jar' | head -n 1)
KOTLINC_CP=$(ls "$T"/kotlinc/*.jar | grep -v android-extensions | tr '\n' ':')
EXTENSIONS=$(ls "$T"/kotlinc/kotlin-android-extensions-*.jar)
# Jars Maven resolved (AARs are handled below), test scope; main compiles without the test-only ones.
jars() { tr ':' '\n' < "$1" | grep '\.jar$' | grep -v 'android-all' | tr '\n' ':'; }
MAIN_JARS=$(jars "$T/classpath-main.txt")
TEST_JARS=$(jars "$T/classpath.txt" | tr ':' '\n' | grep -v test-parameter-injector | tr '\n' ':')

kotlinc() {
  java -Xmx2g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -language-version 1.6 -api-version 1.6 -Xnullability-annotations=@android.annotation:ignore -jvm-target 1.8 -nowarn "$@"
}

main() {
  rm -rf "$T/aars-unpacked" "$T/aar-classes" "$T/generated" "$T/classes"
  mkdir -p "$T/aars-unpacked" "$T/aar-classes" "$T/generated/r" "$T/classes"
  local res_args=() packages=()
  for aar in "$T"/aars/*.aar; do
    local dir="$T/aars-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt knows ids only as <item type="id">, not the newer <id> tag.
    [ -f "$dir/res/values/values.xml" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
  aapt package -f -m --auto-add-overlay --non-constant-id -J "$T/generated/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$FRAMEWORK" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | grep -v "^$PKG$" | paste -sd:)" \
    -F "$T/resources.ap_"

  local cp="$ANDROID_ALL:$MAIN_JARS$T/aar-classes"
  kotlinc -d "$T/classes" -cp "$cp" \
    -Xplugin="$EXTENSIONS" \
    -P plugin:org.jetbrains.kotlin.android:package=$PKG \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
    src/main/java stubs "$T/generated/r"
  find src/main/java stubs "$T/generated/r" -name '*.java' > "$T/java-sources.txt"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$T/classes" \
    -cp "$T/classes:$cp" @"$T/java-sources.txt"
  (cd stubs && find . -type f ! -name '*.java' ! -name '*.kt' -exec cp --parents {} "$T/classes" \;)
}

test() {
  rm -rf "$T/test-classes" && mkdir -p "$T/test-classes/com/android/tools"
  if [ -d src/test/kotlin ]; then
    kotlinc -d "$T/test-classes" -cp "$T/classes:$ANDROID_ALL:$TEST_JARS$T/aar-classes" src/test/kotlin
  fi
  [ -d src/test/resources ] && cp -r src/test/resources/. "$T/test-classes/"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=$PKG
EOF
}

"$@"
