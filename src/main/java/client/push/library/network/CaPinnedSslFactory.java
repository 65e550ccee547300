package client.push.library.network;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a socket factory that trusts only one CA certificate, read from app files or a raw
 * resource; every failure returns null instead of throwing.
 */
public class CaPinnedSslFactory {

    /**
     * 파일 또는 raw 리소스에 저장된 CA 인증서를 로드하여 SSL 소켓 팩토리로 반환
     * @param context Context
     * @param caAssetName 예: "ca.pem"
     * @return SSLSocketFactory, 실패 시 null
     */
    public static SSLSocketFactory create(Context context, String caAssetName) {
        InputStream caInput = null;

        // An empty name returns before any file or resource lookup.
        if (caAssetName.isEmpty()) {
            Log.d("PinnedCertSsl_from_Doc", "CA 인증서 파일이 존재하지 않습니다.");
            return null;
        }

        File caFile = new File(context.getFilesDir(), caAssetName);
        // resFile is checked before caFile, so "res/<name>" in the files directory wins when both
        // exist.
        File resFile = new File(context.getFilesDir(), "res/" + caAssetName);
        try {
            if(caAssetName.startsWith("res/raw")) {
                //Raw 폴더에 저장된 파일 ID 가져오기
                String caAssetOnlyName = caAssetName.substring(caAssetName.lastIndexOf("/") + 1).split("\\.")[0];
                // The resource name is the part after the last slash, up to the first dot:
                // "res/raw/ca.pem" gives "ca". An id of 0 means no such raw resource exists.
                int id = context.getResources().getIdentifier(caAssetOnlyName, "raw", context.getPackageName());
                if (id == 0) {
                    Log.d("PinnedCertSsl_from_Doc", "리소스 ID를 찾을 수 없습니다: " + caAssetOnlyName);
                    return null;
                } else {
                    // raw 폴더에서 CA 인증서 파일을 읽어옴
                    caInput = context.getResources().openRawResource(id);
                }
            } else if(resFile.exists() || caFile.exists()){
                // CA 인증서 파일을 읽어옴
                caInput = new FileInputStream(resFile.exists() ? resFile : caFile);
            } else {
                Log.d("PinnedCertSsl_from_Doc", "파일이 존재하지 않습니다: " + caFile.getAbsolutePath());
                return null;
            }

            //CertificateFactory를 사용하여 인증서를 파싱
            java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
            // Only the first certificate in the stream is read.
            java.security.cert.X509Certificate ca = (java.security.cert.X509Certificate) cf.generateCertificate(caInput);
            Log.d("PinnedCertSsl_from_Doc", "CA 인증서 로드 완료: " + ca.getSubjectDN());

            // KeyStore 생성 및 설정
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The KeyStore must be loaded before setCertificateEntry, or that call throws.
            keyStore.load(null, null);  // KeyStore를 빈 상태로 초기화

            // CA 인증서를 KeyStore에 추가
            keyStore.setCertificateEntry("ca", ca);

            // TrustManagerFactory를 생성하고 KeyStore와 함께 초기화
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // These trust managers replace the system CAs, so only servers chaining to this CA
            // pass.
            tmf.init(keyStore);

            // SSLContext를 생성하고 TrustManagerFactory의 TrustManagers로 초기화
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), null);

            // SSLSocketFactory 반환
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any exception ends in null; the finally block still closes the stream.
            Log.e("PinnedCertSsl_from_Doc", "SSLContext 생성 중 오류 발생", e);
            return null;
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    Log.e("PinnedCertSsl_from_Doc", "스트림 닫기 중 오류 발생", e);
                }
            }
        }
    }
}
