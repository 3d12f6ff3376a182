#!/bin/bash
# Run by Maven before compiling (generate-sources). Unpacks the Android libraries (AARs) that Maven
# copied to target/aars, puts their classes on the class path, links the app's and the libraries'
# resources with Debian's aapt into R classes and target/resources.apk (which Robolectric reads),
# and makes the certificate of the local Drive stand-in with keytool.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# the Drive stand-in's TLS certificate, and a trust store holding it for the app's JVM
if [ ! -f $T/drive-standin-trust.p12 ]; then
    keytool -genkeypair -alias drive-standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=www.googleapis.com -ext SAN=dns:www.googleapis.com,dns:oauth2.googleapis.com \
        -keystore $T/drive-standin.p12 -storepass changeit -keypass changeit
    keytool -exportcert -alias drive-standin -keystore $T/drive-standin.p12 -storepass changeit \
        -file $T/drive-standin.cer
    keytool -importcert -noprompt -alias drive-standin -file $T/drive-standin.cer \
        -keystore $T/drive-standin-trust.p12 -storepass changeit
fi

if [ -f $T/resources.apk ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml \
        -newer $T/resources.apk -print -quit)" ]; then
    exit 0
fi

RES_ARGS=()
PACKAGES=()
unpack() { # $1 the AAR, $2 where its classes go
    local dir=$T/aar/$(basename "$1" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF
        fi
    done
    [ -d "$dir/res" ] || return 0
    # what aapt v1 rejects in these libraries' res/
    rm -rf "$dir"/res/*-v3[0-9]*
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$dir/res")
    local package
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview's R stands in src/main/java
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        PACKAGES+=("$package")
    fi
}
mkdir -p $T/classes $T/test-classes
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do unpack "$aar" $T/test-classes; done

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/resources.apk
