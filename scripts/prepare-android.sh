#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries that copy-dependencies put in
# target/aar onto the class path (target/classes), links the app's and the libraries' resources
# with Debian's aapt into R classes and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    # native parts (jni/, prefab/) are of no use on the JVM
    unzip -qo "$aar" -x 'jni/*' 'prefab/*' -d "$d" 2>/dev/null
    # aapt v1 knows <item type="id" name="x"/>, not the newer <id name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -f "$d/classes.jar" ]; then
    unzip -qqo "$d/classes.jar" -d "$T/classes"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
# kotlinc finds the libraries' top-level functions (androidx.core.content.edit, ...) through their .kotlin_module files
find "$T/classes/META-INF" -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The leftover src/main/java/com/talrotia/PlayOnKS/R.java is excluded from compilation by its path,
# which the compiler matches in every source root: the generated app R moves out of that path.
mkdir -p "$T/generated-sources/r/app-r"
mv "$T/generated-sources/r/com/talrotia/PlayOnKS/R.java" "$T/generated-sources/r/app-r/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talrotia.PlayOnKS
PROPS
