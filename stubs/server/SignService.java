package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in: the sign service (/Lis/...). It keeps in memory the persons the app
 * started signing for, is the certificate authority that issues each person an X.509 certificate
 * (SM3withSM2) for the SM2 signing key made on the person's secure module, and checks the SM2
 * signatures over the documents' hashtex.
 *
 * The app posts form data (name=value&amp;...) to /Lis/init, /Lis/cert/SelectCert,
 * /Lis/cert/downCert and /Lis/cert/certSign in its bridge web view; each answers a page. A page
 * holds what it needs as the JSON object PAGE (step, ticket, ...); its script works the secure
 * module through the bridge's handlers, asks this service through /Lis/api/... (form data in, JSON
 * {errorCode, errorInfo, ...} out) and sends its result message to the app through the bridge's
 * "scan" handler: {businessID, errorCode, errorInfo[, cert][, signValue]}.
 * <ul>
 * <li>init: initialize the module with this server's address and the app's credentials, then
 * 105 (errorCode "0" when done).</li>
 * <li>select: find the person's certificate on the module and have it checked (/Lis/api/checkCert):
 * 101 "0" with cert when it is good, else 106 "106001" (no usable certificate: download one).</li>
 * <li>download: make (or reuse) the person's signing key, have its certificate issued
 * (/Lis/api/issueCert) and import it, then 106 "0"; on failure 103 with the error code.</li>
 * <li>sign: sign hashtex on the module, have the signature checked (/Lis/api/verifySign), then 103
 * "0" with signValue (Base64 of r||s) and cert (Base64 DER), or 103 with the error code.</li>
 * </ul>
 * A request the service refuses answers a page of step "refuse" that sends PAGE.message as it is.
 */
public class SignService {

    /** The credentials the service accepts from the app. */
    public String appAuth = "APP_AUTH_PLACEHOLDER";
    public String secret = "APP_SECRET_PLACEHOLDER";

    /** The application on the secure module that holds the persons' containers (one per ID card). */
    static final String MODULE_APP = "QKKSIGN";

    private static final Gson gson = new Gson();
    private static final X9ECParameters CURVE = ECNamedCurveTable.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, CURVE);
    private static final AlgorithmIdentifier SM3_WITH_SM2 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<QcrServer, SignService> services = Collections.synchronizedMap(new WeakHashMap<QcrServer, SignService>());

    private final SecureRandom random = new SecureRandom();
    private final AsymmetricCipherKeyPair caKeys;
    private final X500Name caName = new X500NameBuilder(BCStyle.INSTANCE)
            .addRDN(BCStyle.C, "CN").addRDN(BCStyle.O, "QCR").addRDN(BCStyle.CN, "QCR Sign Service CA").build();
    private final Map<String, Person> persons = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> signatures = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private BigInteger lastSerial = BigInteger.valueOf(System.currentTimeMillis());

    /** One person the app signs for, known from init on. */
    static class Person {
        String idCard;
        String name;
        String phone;
        /** The person's current certificate (DER), null until one is issued. */
        byte[] cert;
    }

    /** What one page may ask of the service, used once. */
    static class Ticket {
        String step;
        Person person;
        String hashtex;
        String businessType;
    }

    SignService() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, random));
        caKeys = generator.generateKeyPair();
    }

    /** Adds the sign service to the server: it answers everything under /Lis/. */
    static SignService register(QcrServer server, HttpServer http) {
        SignService service = new SignService();
        http.createContext("/Lis/", service::handle);
        services.put(server, service);
        return service;
    }

    /** The sign service of that server. */
    public static SignService of(QcrServer server) {
        return services.get(server);
    }

    /** The certificate last issued to the person of this ID card (Base64 DER), or null. */
    public String certificate(String idCard) {
        Person person = persons.get(idCard);
        return person == null || person.cert == null ? null : Base64.getEncoder().encodeToString(person.cert);
    }

    /** The signatures checked so far: idCard, name, hashtex, businessType, signValue, cert. */
    public List<Map<String, Object>> signatures() {
        synchronized (signatures) {
            return new ArrayList<>(signatures);
        }
    }

    /**
     * Whether signValue (Base64 of r||s) is a good SM2 signature over text (UTF-8) by the key of
     * cert (Base64 DER), a certificate this service issued and still valid.
     */
    public boolean verify(String cert, String text, String signValue) {
        try {
            Certificate certificate = checkCertificate(Base64.getDecoder().decode(cert), null);
            return verifySignature(publicKey(certificate), text, Base64.getDecoder().decode(signValue));
        } catch (RuntimeException | IOException e) {
            return false;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = readParams(exchange);
            if (path.startsWith("/Lis/api/")) {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(api(path, params)));
                return;
            }
            Map<String, Object> page = page(path, params, exchange);
            if (page == null) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", html(page));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "server error");
        }
    }

    // ------------------------------------------------------------------ the app's requests (pages)

    private Map<String, Object> page(String path, Map<String, String> params, HttpExchange exchange) {
        switch (path) {
            case "/Lis/init":
                return init(params, exchange);
            case "/Lis/cert/SelectCert":
                return selectCert(params);
            case "/Lis/cert/downCert":
                return downCert(params);
            case "/Lis/cert/certSign":
                return certSign(params);
            default:
                return null;
        }
    }

    private Map<String, Object> init(Map<String, String> params, HttpExchange exchange) {
        Map<?, ?> data;
        try {
            data = gson.fromJson(params.get("data"), Map.class);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return refuse("105", "105001", "初始化数据无法读取");
        }
        if (!appAuth.equals(text(data.get("appAuth"))) || !secret.equals(text(data.get("secret")))) {
            return refuse("105", "105002", "应用认证失败");
        }
        String idCard = text(data.get("idCard"));
        String name = text(data.get("personalName"));
        String phone = text(data.get("personalPhone"));
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]") || name == null || name.trim().isEmpty()
                || phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return refuse("105", "105003", "身份信息不完整或格式不正确");
        }
        Person person = persons.computeIfAbsent(idCard.toUpperCase(), k -> new Person());
        synchronized (person) {
            if (person.name != null && !person.name.equals(name)) {
                // another name for this ID card: its certificate no longer names the person
                person.cert = null;
            }
            person.idCard = idCard.toUpperCase();
            person.name = name;
            person.phone = phone;
        }
        Map<String, Object> page = step("init", "签名服务初始化");
        page.put("ip", exchange.getLocalAddress().getAddress().getHostAddress());
        page.put("port", String.valueOf(exchange.getLocalAddress().getPort()));
        page.put("appAuthInfo", appAuth);
        page.put("secrets", secret);
        return page;
    }

    private Map<String, Object> selectCert(Map<String, String> params) {
        if (!appAuth.equals(params.get("appAuth"))) {
            return refuse("101", "101001", "应用认证失败");
        }
        Person person = person(params.get("idCard"));
        if (person == null) {
            return refuse("101", "101002", "请先初始化签名服务");
        }
        return ticketPage("select", "选择证书", person, params.get("pin"), null, null);
    }

    private Map<String, Object> downCert(Map<String, String> params) {
        // a refused download ends signing (103); 106 would ask for the download again
        if (!appAuth.equals(params.get("appAuth"))) {
            return refuse("103", "106002", "应用认证失败");
        }
        Person person = person(params.get("strOU"));
        if (person == null) {
            return refuse("103", "106003", "请先初始化签名服务");
        }
        if (!person.name.equals(params.get("strCN")) || !person.phone.equals(params.get("phoneNum"))) {
            return refuse("103", "106004", "证书申请人信息与初始化信息不符");
        }
        return ticketPage("download", "下载证书", person, params.get("pin"), null, null);
    }

    private Map<String, Object> certSign(Map<String, String> params) {
        if (!appAuth.equals(params.get("appAuth"))) {
            return refuse("103", "103001", "应用认证失败");
        }
        Person person = person(params.get("strOU"));
        if (person == null) {
            return refuse("103", "103002", "请先初始化签名服务");
        }
        if (!person.name.equals(params.get("strCN")) || !person.phone.equals(params.get("phoneNum"))) {
            return refuse("103", "103003", "签名人信息与初始化信息不符");
        }
        if (person.cert == null) {
            return refuse("103", "103004", "签名人尚无证书");
        }
        String hashtex = params.get("hashtex");
        if (hashtex == null || hashtex.isEmpty()) {
            return refuse("103", "103005", "没有待签名的内容");
        }
        Map<String, Object> page = ticketPage("sign", "签名", person, params.get("pin"), hashtex, params.get("businessType"));
        page.put("signText", hashtex);
        return page;
    }

    private Person person(String idCard) {
        return idCard == null ? null : persons.get(idCard.toUpperCase());
    }

    private Map<String, Object> ticketPage(String stepName, String title, Person person, String pin,
                                           String hashtex, String businessType) {
        Ticket ticket = new Ticket();
        ticket.step = stepName;
        ticket.person = person;
        ticket.hashtex = hashtex;
        ticket.businessType = businessType;
        String id = new BigInteger(96, random).toString(36);
        tickets.put(id, ticket);
        Map<String, Object> page = step(stepName, title);
        page.put("ticket", id);
        page.put("appName", MODULE_APP);
        page.put("containerName", person.idCard);
        page.put("pin", pin == null ? "" : pin);
        return page;
    }

    private static Map<String, Object> step(String step, String title) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("step", step);
        page.put("title", title);
        return page;
    }

    private static Map<String, Object> refuse(String businessID, String errorCode, String errorInfo) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("businessID", businessID);
        message.put("errorCode", errorCode);
        message.put("errorInfo", errorInfo);
        if (businessID.equals("103")) {
            message.put("signValue", "");
            message.put("cert", "");
        }
        Map<String, Object> page = step("refuse", errorInfo);
        page.put("message", message);
        return page;
    }

    // ------------------------------------------------------------------ the pages' requests (JSON)

    private Map<String, Object> api(String path, Map<String, String> params) {
        String step;
        switch (path) {
            case "/Lis/api/checkCert":
                step = "select";
                break;
            case "/Lis/api/issueCert":
                step = "download";
                break;
            case "/Lis/api/verifySign":
                step = "sign";
                break;
            default:
                return result("404", "没有这个接口");
        }
        String id = params.get("ticket");
        Ticket ticket = id == null ? null : tickets.remove(id);
        if (ticket == null || !ticket.step.equals(step)) {
            return result("100001", "页面已失效，请重新发起");
        }
        switch (step) {
            case "select":
                return checkCert(ticket.person, params.get("cert"));
            case "download":
                return issueCert(ticket.person, params.get("publicKey"));
            default:
                return verifySign(ticket, params.get("cert"), params.get("signValue"));
        }
    }

    private Map<String, Object> checkCert(Person person, String cert) {
        try {
            byte[] der = Base64.getDecoder().decode(cert.trim());
            checkCertificate(der, person);
            if (person.cert == null || !Arrays.equals(person.cert, der)) {
                return result("106005", "证书已被更新的证书取代");
            }
            Map<String, Object> answer = result("0", "证书可用");
            answer.put("cert", Base64.getEncoder().encodeToString(der));
            return answer;
        } catch (RuntimeException | IOException e) {
            return result("106006", "证书无效: " + e.getMessage());
        }
    }

    private Map<String, Object> issueCert(Person person, String publicKey) {
        ECPublicKeyParameters key;
        try {
            key = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(publicKey.trim())), DOMAIN);
        } catch (RuntimeException e) {
            return result("106007", "公钥无效");
        }
        byte[] der;
        try {
            der = issue(person, key);
        } catch (IOException | CryptoException e) {
            return result("106008", "签发证书失败: " + e.getMessage());
        }
        synchronized (person) {
            person.cert = der;
        }
        System.out.println("[Sign] certificate issued to " + person.name + " " + person.idCard);
        Map<String, Object> answer = result("0", "证书已签发");
        answer.put("cert", Base64.getEncoder().encodeToString(der));
        return answer;
    }

    private Map<String, Object> verifySign(Ticket ticket, String cert, String signValue) {
        Person person = ticket.person;
        byte[] der;
        Certificate certificate;
        try {
            der = Base64.getDecoder().decode(cert.trim());
            certificate = checkCertificate(der, person);
        } catch (RuntimeException | IOException e) {
            return result("103006", "证书无效: " + e.getMessage());
        }
        byte[] rs;
        try {
            // the module's text: "R:" + hex(r) + ",S:" + hex(s)
            rs = Hex.decode(signValue.replace("R:", "").replace(",S:", "").trim());
        } catch (RuntimeException e) {
            rs = null;
        }
        if (rs == null || rs.length != 64) {
            return result("103007", "签名值格式不正确");
        }
        boolean good;
        try {
            good = verifySignature(publicKey(certificate), ticket.hashtex, rs);
        } catch (IOException e) {
            good = false;
        }
        if (!good) {
            return result("103008", "签名验证失败");
        }
        String value = Base64.getEncoder().encodeToString(rs);
        String certText = Base64.getEncoder().encodeToString(der);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("idCard", person.idCard);
        record.put("name", person.name);
        record.put("hashtex", ticket.hashtex);
        record.put("businessType", ticket.businessType);
        record.put("signValue", value);
        record.put("cert", certText);
        signatures.add(record);
        System.out.println("[Sign] signature of " + person.name + " checked for " + ticket.businessType);
        Map<String, Object> answer = result("0", "签名成功");
        answer.put("signValue", value);
        answer.put("cert", certText);
        return answer;
    }

    private static Map<String, Object> result(String errorCode, String errorInfo) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", errorCode);
        answer.put("errorInfo", errorInfo);
        return answer;
    }

    // ------------------------------------------------------------------ certificates and signatures

    /** A certificate for the person's key: subject CN = name, OU = ID card, 2 years from yesterday. */
    private byte[] issue(Person person, ECPublicKeyParameters key) throws IOException, CryptoException {
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        synchronized (this) {
            lastSerial = lastSerial.add(BigInteger.ONE);
            tbs.setSerialNumber(new ASN1Integer(lastSerial));
        }
        tbs.setSignature(SM3_WITH_SM2);
        tbs.setIssuer(caName);
        tbs.setStartDate(new Time(new Date(now - DAY)));
        tbs.setEndDate(new Time(new Date(now + 730 * DAY)));
        tbs.setSubject(new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, person.name).addRDN(BCStyle.OU, person.idCard).build());
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(key));
        TBSCertificate tbsCertificate = tbs.generateTBSCertificate();
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(caKeys.getPrivate(), random));
        byte[] encoded = tbsCertificate.getEncoded(ASN1Encoding.DER);
        signer.update(encoded, 0, encoded.length);
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(tbsCertificate);
        certificate.add(SM3_WITH_SM2);
        certificate.add(new DERBitString(signer.generateSignature()));
        return new DERSequence(certificate).getEncoded(ASN1Encoding.DER);
    }

    /**
     * The certificate, when this service issued it, it is valid today and (person given) it names
     * that person; else IllegalArgumentException.
     */
    private Certificate checkCertificate(byte[] der, Person person) throws IOException {
        Certificate certificate = Certificate.getInstance(der);
        if (!caName.equals(certificate.getIssuer())) {
            throw new IllegalArgumentException("not issued by this service");
        }
        byte[] tbs = certificate.getTBSCertificate().getEncoded(ASN1Encoding.DER);
        SM2Signer signer = new SM2Signer();
        signer.init(false, caKeys.getPublic());
        signer.update(tbs, 0, tbs.length);
        if (!signer.verifySignature(certificate.getSignature().getOctets())) {
            throw new IllegalArgumentException("bad issuer signature");
        }
        Date now = new Date();
        if (now.before(certificate.getStartDate().getDate()) || now.after(certificate.getEndDate().getDate())) {
            throw new IllegalArgumentException("expired or not yet valid");
        }
        if (person != null) {
            X500Name subject = certificate.getSubject();
            String idCard = IETFUtils.valueToString(subject.getRDNs(BCStyle.OU)[0].getFirst().getValue());
            if (!person.idCard.equals(idCard)) {
                throw new IllegalArgumentException("issued to another person");
            }
        }
        return certificate;
    }

    private static ECPublicKeyParameters publicKey(Certificate certificate) throws IOException {
        return (ECPublicKeyParameters) PublicKeyFactory.createKey(certificate.getSubjectPublicKeyInfo());
    }

    /** SM2 with SM3 and the default user id, as the secure module's hash-and-sign makes it. */
    private static boolean verifySignature(ECPublicKeyParameters key, String text, byte[] rs) {
        if (text == null) {
            return false;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, key);
        signer.update(data, 0, data.length);
        return signer.verifySignature(rs);
    }

    // ------------------------------------------------------------------ HTTP

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The query's and the form body's parameters (application/x-www-form-urlencoded). */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addForm(exchange.getRequestURI().getRawQuery(), params);
        addForm(new String(QcrServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void addForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String html(Map<String, Object> page) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(String.valueOf(page.get("title"))) + "</title></head><body>"
                + "<h3>" + escape(String.valueOf(page.get("title"))) + "</h3><p id=\"state\">处理中…</p>"
                + "<script>var PAGE = " + gson.toJson(page) + ";\n" + SCRIPT + "</script></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The pages' script (see the class comment). */
    private static final String SCRIPT = ""
            + "function call(name, data) {\n"
            + "  return new Promise(function (done) {\n"
            + "    WebViewJavascriptBridge.callHandler(name, JSON.stringify(data || {}), function (a) {\n"
            + "      var r;\n"
            + "      try { r = typeof a == 'string' ? JSON.parse(a) : (a || {}); } catch (e) { r = {errorCode: '-1', errorInfo: String(a)}; }\n"
            + "      done(r);\n"
            + "    });\n"
            + "  });\n"
            + "}\n"
            + "function api(path, data) {\n"
            + "  var body = [];\n"
            + "  for (var k in data) { body.push(encodeURIComponent(k) + '=' + encodeURIComponent(data[k] == null ? '' : data[k])); }\n"
            + "  return fetch(path, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'}, body: body.join('&')})\n"
            + "      .then(function (r) { return r.json(); });\n"
            + "}\n"
            + "function need(r, what) {\n"
            + "  if (!r || r.errorCode != '0') { throw {errorCode: (r && r.errorCode) || '1', errorInfo: what + (r && r.errorInfo ? ': ' + r.errorInfo : '')}; }\n"
            + "  return r;\n"
            + "}\n"
            + "function tell(id, code, info, extra) {\n"
            + "  var m = {businessID: id, errorCode: String(code), errorInfo: info || ''};\n"
            + "  for (var k in (extra || {})) { m[k] = extra[k]; }\n"
            + "  document.getElementById('state').textContent = m.errorInfo;\n"
            + "  WebViewJavascriptBridge.callHandler('scan', JSON.stringify(m));\n"
            + "}\n"
            + "function openApp(create) {\n"
            + "  return call('openApplication', {appName: PAGE.appName}).then(function (r) {\n"
            + "    if (r.errorCode == '0' || !create) { return r; }\n"
            + "    return call('createApp', {appName: PAGE.appName, newPIN: PAGE.pin});\n"
            + "  });\n"
            + "}\n"
            + "function openKey(create) {\n"
            + "  return call('openContainer', {containerName: PAGE.containerName}).then(function (r) {\n"
            + "    if (r.errorCode == '0' && r.businessID == '1009') { return r; }\n"
            + "    if (!create) { return {errorCode: '1', errorInfo: '未找到签名密钥'}; }\n"
            + "    return call('createContainer', {containerName: PAGE.containerName, newPIN: PAGE.pin});\n"
            + "  });\n"
            + "}\n"
            + "var steps = {\n"
            + "  refuse: function () { var m = PAGE.message; tell(m.businessID, m.errorCode, m.errorInfo, m); },\n"
            + "  init: function () {\n"
            + "    call('initialize', {ip: PAGE.ip, port: PAGE.port, appAuthInfo: PAGE.appAuthInfo, secrets: PAGE.secrets})\n"
            + "        .then(function (r) { tell('105', r.errorCode, r.errorCode == '0' ? '初始化成功' : r.errorInfo); });\n"
            + "  },\n"
            + "  select: function () {\n"
            + "    openApp(false).then(function (r) { need(r, '未找到证书应用'); return openKey(false); })\n"
            + "        .then(function (r) { need(r, '未找到签名密钥'); return call('exportCert', {}); })\n"
            + "        .then(function (r) { need(r, '未找到证书'); return api('/Lis/api/checkCert', {ticket: PAGE.ticket, cert: r.content}); })\n"
            + "        .then(function (a) { need(a, '证书不可用'); tell('101', '0', a.errorInfo, {cert: a.cert}); })\n"
            + "        .catch(function (e) { tell('106', '106001', '没有可用的证书，需下载: ' + (e.errorInfo || e)); });\n"
            + "  },\n"
            + "  download: function () {\n"
            + "    openApp(true).then(function (r) { need(r, '打开证书应用失败'); return openKey(true); })\n"
            + "        .then(function (r) { need(r, '生成签名密钥失败'); return call('exportSignPub', {}); })\n"
            + "        .then(function (r) { need(r, '导出公钥失败'); return api('/Lis/api/issueCert', {ticket: PAGE.ticket, publicKey: r.content}); })\n"
            + "        .then(function (a) { need(a, '签发证书失败'); return call('importCert', {impCert: a.cert}); })\n"
            + "        .then(function (r) { need(r, '导入证书失败'); tell('106', '0', '证书下载成功'); })\n"
            + "        .catch(function (e) { tell('103', e.errorCode || '106009', e.errorInfo || String(e), {signValue: '', cert: ''}); });\n"
            + "  },\n"
            + "  sign: function () {\n"
            + "    var signValue;\n"
            + "    openApp(false).then(function (r) { need(r, '未找到证书应用'); return openKey(false); })\n"
            + "        .then(function (r) { need(r, '未找到签名密钥'); return call('signData', {signText: PAGE.signText, oldPIN: PAGE.pin}); })\n"
            + "        .then(function (r) { need(r, '签名失败'); signValue = r.content; return call('exportCert', {}); })\n"
            + "        .then(function (r) { need(r, '导出证书失败'); return api('/Lis/api/verifySign', {ticket: PAGE.ticket, signValue: signValue, cert: r.content}); })\n"
            + "        .then(function (a) { need(a, '签名验证失败'); tell('103', '0', a.errorInfo, {signValue: a.signValue, cert: a.cert}); })\n"
            + "        .catch(function (e) { tell('103', e.errorCode || '103009', e.errorInfo || String(e), {signValue: '', cert: ''}); });\n"
            + "  }\n"
            + "};\n"
            + "function start() { steps[PAGE.step](); }\n"
            + "if (window.WebViewJavascriptBridge) { start(); } else { document.addEventListener('WebViewJavascriptBridgeReady', start, false); }\n";
}
