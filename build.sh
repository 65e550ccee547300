# Run by the pom (antrun) in generate-sources:
# 1. copies src/main/java, less the files the README lists under "Left out of the build", to target/src-main;
# 2. unpacks the AARs and links all resources with Debian's aapt (as ../shared/android-build-example does).
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes
rm -rf $T/src-main; cp -a src/main/java $T/src-main
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' README.md | while read -r f; do rm -f "$T/src-main/$f"; done
for a in $T/aar-files/*.aar; do n=$(basename $a .aar); d=$T/aars/$n; if [ ! -d $d ]; then mkdir -p $d; unzip -qo $a -d $d; [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }; fi; done
# Kotlin module files, so that the AARs' top-level functions resolve.
for d in $T/aars/*; do [ -f $d/.kt ] || { [ -f $d/classes.jar ] && unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; touch $d/.kt; }; done
# aapt v1 knows no <id name=".."/> tag: rewrite it to <item type="id" .../>.
# It also rejects a format given again for a framework attribute (constraintlayout).
find $T/aars -path "*/res/values*/*.xml" -exec sed -i -E -e "s#<id name=\"([^\"]*)\"[[:space:]]*/>#<item type=\"id\" name=\"\1\"/>#g" \
  -e "s#<attr format=\"[^\"]*\" name=\"android:#<attr name=\"android:#g" {} +
# framework-res.apk is API 29: a tiny extra "android" package declares the newer attributes that AAR res use,
# at their real ids (read with: javap -constants 'android.R$attr' from android-all), and the foreground-service
# type flag the manifest uses (ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE); given first with -I, so that its
# foregroundServiceType is the one aapt reads.
F=$T/framework-extra; mkdir -p $F/res/values
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $F/AndroidManifest.xml
cat > $F/res/values/attrs.xml <<'X'
<resources>
  <attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>
  <attr name="foregroundServiceType"><flag name="specialUse" value="0x40000000"/></attr>
  <public type="attr" name="foregroundServiceType" id="0x01010599"/>
</resources>
X
aapt package -f -x -M $F/AndroidManifest.xml -S $F/res -F $F/extra.apk
S=""; for d in $T/aars/*/res; do [ -d "$d" ] && S="$S -S $d"; done
pk=$( (for m in $T/aars/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m; done; echo com.seldanex.feature.base; echo com.seldanex.feature.push; echo com.seldanex.feature.securekeypad; echo com.seldanex.mod.a11; echo io.zalvitra.message.csap) | sort -u | paste -sd:)
rm -f $T/resources.ap_   # so that a failed link is not hidden by the last run's output
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I $F/extra.apk -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $pk 2>&1 | grep -v "^ResourceType W" || true
test -f $T/resources.ap_
# The checked-in com.landerex.fm.R and app.client.push.library.R stay those packages' R (public.xml pins their ids).
rm -f $T/generated-sources/r/com/landerex/fm/R.java $T/generated-sources/r/app/client/push/library/R.java
