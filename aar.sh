#!/bin/sh
# Unpacks the AARs that Maven copied to target/dependency and makes R with Debian's aapt.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] || continue
  case "$dir" in
    */androidx.test.*) out=test-classes ;;
    *) out=classes ;;
  esac
  (cd "$out" && jar xf "../$dir/classes.jar")
done
cd ..
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res \
  -S target/dependency/com.android.support.appcompat-v7/res \
  -S target/dependency/com.android.support.support-compat/res \
  -S target/dependency/com.android.support.coordinatorlayout/res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
