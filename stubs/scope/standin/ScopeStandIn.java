/*
 * Stand-in for the oscilloscope the app drives in connected mode; there is no real device here.
 * A TCP server on 127.0.0.1 that answers the app's commands (shared notes, protocol.md) from its
 * own state: model code 310201000 (2 channels, 12-bit samples, 36-step timebase, the tables of the
 * device class DeviceFactory picks for that code) and a 2-channel signal generator whose outputs
 * feed scope inputs CH1 and CH2. Run alone: java stubs/scope/standin/ScopeStandIn.java PORT
 * Array fields are indexed by channel, 0 = CH1; they change under the instance lock.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simulates a two-channel oscilloscope with a built-in two-channel signal generator, served over
 * TCP on the loopback address. Each accepted connection runs on its own daemon thread, and every
 * reply comes from the synchronized answer method, so all connections share one state. Set
 * commands change fields and return "->", while plain queries return short text. The
 * screen-header, channel-data and measurement queries return a block prefixed by a little-endian
 * int32 length. Each header query first calls capture, which finds a trigger time on the generator
 * signal, free-runs, or keeps the previous time, and then redraws 760 12-bit samples per channel
 * at the current scale, offset and timebase. Channel-data and measurement replies read that stored
 * frame, so their content follows the last header query or autoset, and a malformed numeric
 * argument yields "ERR" without closing the connection.
 */
public class ScopeStandIn {
    public static final String MODEL = "310201000";
    public static final String[] TIMEBASE = {"2.0ns", "5.0ns", "10.0ns", "20.0ns", "50.0ns", "100ns", "200ns", "500ns", "1.0us", "2.0us", "5.0us", "10us", "20us", "50us", "100us", "200us", "500us", "1.0ms", "2.0ms", "5.0ms", "10ms", "20ms", "50ms", "100ms", "200ms", "500ms", "1.0s", "2.0s", "5.0s", "10s", "20s", "50s", "100s", "200s", "500s", "1000s"};
    public static final String[] VOLTS = {"1.00mV", "2.00mV", "5.00mV", "10.0mV", "20.0mV", "50.0mV", "100mV", "200mV", "500mV", "1.00V", "2.00V", "5.00V", "10.0V"};
    public static final double[] VOLTS_MV = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000};
    public static final String[] PROBES = {"0.001X", "0.002X", "0.005X", "0.01X", "0.02X", "0.05X", "0.1X", "0.2X", "0.5X", "1X", "2X", "5X", "10X", "20X", "50X", "100X", "200X", "500X", "1000X"};
    public static final String[] FUNCTIONS = {"SINE", "SQUARE", "RAMP", "PULSE", "ARB"};
    public static final String[] MEASURE_KEYS = {"FREQuency", "PERiod", "AVERage", "PKPK", "CYCRms", "MIN", "MAX", "RTime", "FTime", "PWIDth", "NWIDth", "PDUTy", "NDUTy", "VBASe", "VTOP", "VAMP", "OVERShoot", "PREShoot", "AREA", "CYCLearea", "RISEedgenum", "FALLedgenum", "PPULsenum", "NPULsenum"};
    public static final int CHANNELS = 2, POINTS = 760, DATA_BIT = 12;
    static final int COUNTS_PER_ROW = 1 << (DATA_BIT - 8), ROWS_PER_DIV = 25, COLS_PER_DIV = 50;
    static final String ACK = "->";

    // Scope: OFFSET in half-rows (50 per division), hOffset in columns (50 per division).
    public volatile boolean running = true;
    public volatile boolean singleArmed;
    public volatile String sweep = "AUTO";
    public volatile int timebaseIndex = indexOf(TIMEBASE, "200us");
    public volatile int hOffset;
    public final int[] vdivIndex = {indexOf(VOLTS, "1.00V"), indexOf(VOLTS, "1.00V")};
    public final int[] offset = {100, -150};
    public final boolean[] display = {true, true};
    public final int[] probeIndex = {indexOf(PROBES, "1X"), indexOf(PROBES, "1X")};
    public final String[] coupling = {"DC", "DC"};
    public volatile int triggerSource;
    public volatile double triggerLevel;
    public volatile String triggerEdge = "RISE";
    // Generator: amplitude is peak-to-peak volts, duty and symmetry in percent (width = duty x period).
    public volatile int agChannel;
    public final boolean[] agOn = {true, true};
    public final String[] agFunction = {"SINE", "SQUARE"};
    public final double[] agFrequency = {1000, 500};
    public final double[] agAmplitude = {3, 2};
    public final double[] agOffset = {0, 1};
    public final double[] agDuty = {50, 50};
    public final double[] agSymmetry = {50, 50};
    public final String[] agBuiltin = {"ExpRise", "ExpRise"};
    // Connections: accepted so far and ended so far.
    public final AtomicInteger connectionsOpened = new AtomicInteger(), connectionsClosed = new AtomicInteger();

    private final ArrayDeque<String> commands = new ArrayDeque<>();
    private final short[][] frame = new short[CHANNELS][POINTS];
    private double frameTime, freeRunTime;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Thread acceptThread;

    private ScopeStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        capture();
        acceptThread = new Thread(this::acceptLoop, "scope-standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public static ScopeStandIn start(int port) throws IOException {
        return new ScopeStandIn(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public String timebaseLabel() {
        return TIMEBASE[timebaseIndex];
    }

    public synchronized String vdivLabel(int ch) {
        return VOLTS[vdivIndex[ch]];
    }

    /** The last 200 commands received, oldest first, trimmed. */
    public synchronized List<String> lastCommands() {
        return new ArrayList<>(commands);
    }

    public static void main(String[] args) throws Exception {
        ScopeStandIn s = start(Integer.parseInt(args[0]));
        System.out.println("scope stand-in listening on 127.0.0.1:" + s.port());
        s.acceptThread.join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "scope-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The app sends one command and waits for its reply, so each chunk read is one command. */
    private void serve(Socket s) {
        connectionsOpened.incrementAndGet();
        try (Socket sock = s) {
            sock.setTcpNoDelay(true);
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(answer(new String(buf, 0, n, StandardCharsets.ISO_8859_1)));
                out.flush();
            }
        } catch (IOException ignored) {
            // the peer went away
        } finally {
            clients.remove(s);
            connectionsClosed.incrementAndGet();
        }
    }

    synchronized byte[] answer(String raw) {
        String cmd = raw.trim();
        commands.addLast(cmd);
        if (commands.size() > 200) commands.removeFirst();
        int sp = cmd.indexOf(' ');
        String head = (sp < 0 ? cmd : cmd.substring(0, sp)).toUpperCase(Locale.ROOT);
        String arg = sp < 0 ? "" : cmd.substring(sp + 1).trim();
        String up = arg.toUpperCase(Locale.ROOT);
        try {
            String r = command(head, arg, up);
            if (r == null) {
                if (head.equals(":DATA:WAVE:SCREEN:HEAD?")) {
                    capture();
                    return block(header().getBytes(StandardCharsets.UTF_8));
                }
                if (head.matches(":DATA:WAVE:SCREEN:CH[1-9]\\?")) {
                    int ch = head.charAt(head.length() - 2) - '1';
                    return block(samples(ch < CHANNELS ? frame[ch] : new short[POINTS]));
                }
                if (head.equals(":MEASUREMENT:ALL?")) return block(measurements().getBytes(StandardCharsets.UTF_8));
                r = ACK;
            }
            return r.getBytes(StandardCharsets.ISO_8859_1);
        } catch (RuntimeException e) {
            return "ERR".getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /** Short replies; null for the block queries. */
    private String command(String head, String arg, String up) {
        switch (head) {
            case ":MODEL?": return MODEL;
            case ":RUNNING":
                running = up.equals("RUN");
                if (!running) singleArmed = false;
                return ACK;
            case ":TRIGGER:SINGLE:SWEEP":
                if (up.equals("SINGLE")) {
                    singleArmed = true;
                    running = true;
                } else {
                    singleArmed = false;
                    sweep = arg;
                }
                return ACK;
            case ":AUTOSET": autoset(); return ACK;
            case ":HORIZONTAL:SCALE": {
                int i = indexOf(TIMEBASE, arg);
                if (i >= 0) timebaseIndex = i;
                return ACK;
            }
            case ":HORIZONTAL:MOVE": hOffset += Math.round(Float.parseFloat(arg) * COLS_PER_DIV); return ACK;
            case ":HORIZONTAL:OFFSET": hOffset = Math.round(Float.parseFloat(arg) * COLS_PER_DIV); return ACK;
            case ":TRIGGER:SINGLE:SOURCE": {
                int ch = channel(up);
                if (ch >= 0 && ch < CHANNELS) triggerSource = ch;
                return ACK;
            }
            case ":TRIGGER:SINGLE:EDGE:LEVEL": triggerLevel = parseVolts(arg); return ACK;
            case ":FUNCTION?": return agFunction[agChannel];
            case ":FUNCTION":
                if (indexOf(FUNCTIONS, up) >= 0) agFunction[agChannel] = up;
                return ACK;
            case ":CHANNEL?": return "CH" + (agChannel + 1);
            case ":CHANNEL": {
                int ch = channel(up);
                if (ch >= 0 && ch < CHANNELS) agChannel = ch;
                return ACK;
            }
            case ":FUNCTION:ARB:BUILTINWFORM": agBuiltin[agChannel] = arg; return ACK;
            case ":FUNCTION:ARB:FILE?": {
                String b = agBuiltin[agChannel];
                return b.length() > 20 ? b.substring(0, 20) : b;
            }
            default:
        }
        if (head.matches(":CH[1-9]:.+")) {
            int ch = head.charAt(3) - '1';
            if (ch < CHANNELS) scopeChannel(ch, head.substring(5), arg, up);
            return ACK;
        }
        if (head.matches(":CHANNEL:CH[1-9]\\??")) {
            int ch = head.charAt(11) - '1';
            if (ch >= CHANNELS) return ACK;
            if (head.endsWith("?")) return agOn[ch] ? "ON" : "OFF";
            agOn[ch] = up.equals("ON");
            return ACK;
        }
        if (head.startsWith(":FUNCTION:")) {
            boolean query = head.endsWith("?");
            String name = head.substring(head.lastIndexOf(':') + 1).replace("?", "");
            return generator(name, query, arg);
        }
        if (head.startsWith(":DATA:") || head.startsWith(":MEASUREMENT:")) return null;
        return ACK;
    }

    private void scopeChannel(int ch, String what, String arg, String up) {
        switch (what) {
            case "SCALE": {
                int i = indexOf(VOLTS, arg);
                if (i >= 0) vdivIndex[ch] = i;
                break;
            }
            case "MOVE": offset[ch] = clamp(offset[ch] + Math.round(Float.parseFloat(arg) * 50), -250, 250); break;
            case "OFFSET": offset[ch] = clamp(Math.round(Float.parseFloat(arg) * 50), -250, 250); break;
            case "DISPLAY": display[ch] = up.equals("ON"); break;
            default:
        }
    }

    /** Generator parameters of the selected channel; queries give plain numbers in Hz, s, V or %. */
    private String generator(String name, boolean query, String arg) {
        int c = agChannel;
        double period = 1 / agFrequency[c];
        double high = agOffset[c] + agAmplitude[c] / 2, low = agOffset[c] - agAmplitude[c] / 2;
        if (query) {
            switch (name) {
                case "FREQUENCY": return num(agFrequency[c]);
                case "PERIOD": return num(period);
                case "AMPLITUDE": return num(agAmplitude[c]);
                case "OFFSET": return num(agOffset[c]);
                case "HIGHT": return num(high);
                case "LOW": return num(low);
                case "DTYCYCLE": return num(agDuty[c]);
                case "WIDTH": return num(agDuty[c] / 100 * period);
                case "SYMMETRY": return num(agSymmetry[c]);
                default: return ACK;
            }
        }
        double v = Double.parseDouble(arg);
        switch (name) {
            case "FREQUENCY": if (v > 0) agFrequency[c] = v; break;
            case "PERIOD": if (v > 0) agFrequency[c] = 1 / v; break;
            case "AMPLITUDE": agAmplitude[c] = Math.max(0, v); break;
            case "OFFSET": agOffset[c] = v; break;
            case "HIGHT": if (v >= low) setHighLow(c, v, low); break;
            case "LOW": if (v <= high) setHighLow(c, high, v); break;
            case "DTYCYCLE": agDuty[c] = clamp(v, 0, 100); break;
            case "WIDTH": agDuty[c] = clamp(v / period * 100, 0, 100); break;
            case "SYMMETRY": agSymmetry[c] = clamp(v, 0, 100); break;
            default:
        }
        return ACK;
    }

    private void setHighLow(int c, double high, double low) {
        agAmplitude[c] = high - low;
        agOffset[c] = (high + low) / 2;
    }

    // ---------------------------------------------------------------- signals and acquisition

    /** Generator output of channel ch at time t (seconds); 0 V while that output is off. */
    double signal(int ch, double t) {
        if (!agOn[ch]) return 0;
        double x = t * agFrequency[ch];
        return agOffset[ch] + agAmplitude[ch] / 2 * shape(ch, x - Math.floor(x));
    }

    /** One period, p in [0,1), normalised to -1..1. */
    private double shape(int ch, double p) {
        switch (agFunction[ch]) {
            case "SQUARE":
            case "PULSE": return p < agDuty[ch] / 100 ? 1 : -1;
            case "RAMP": {
                double s = agSymmetry[ch] / 100;
                return p < s ? -1 + 2 * p / s : 1 - 2 * (p - s) / (1 - s);
            }
            case "ARB": {
                String b = agBuiltin[ch].toUpperCase(Locale.ROOT);
                if (b.contains("EXPFALL") || b.contains("EXP FALL")) return 2 * Math.exp(-5 * p) - 1;
                if (b.contains("EXP")) return 2 * (1 - Math.exp(-5 * p)) / (1 - Math.exp(-5)) - 1;
                if (b.contains("SINC")) {
                    double x = (p - 0.5) * 8 * Math.PI;
                    return x == 0 ? 1 : Math.sin(x) / x;
                }
                if (b.contains("GAUSS")) return 2 * Math.exp(-Math.pow((p - 0.5) / 0.12, 2)) - 1;
                if (b.contains("HAVER")) return -Math.cos(2 * Math.PI * p);
                return Math.sin(2 * Math.PI * p);
            }
            default: return Math.sin(2 * Math.PI * p);
        }
    }

    double timebaseSeconds() {
        return seconds(TIMEBASE[timebaseIndex]);
    }

    /** First crossing of the trigger level with the chosen edge, within about one period; NaN if none. */
    private double triggerTime() {
        int c = triggerSource;
        double period = 1 / agFrequency[c], level = triggerLevel;
        boolean rise = !triggerEdge.toUpperCase(Locale.ROOT).startsWith("FALL");
        int n = 1000;
        double prev = signal(c, 0);
        for (int k = 1; k <= n + n / 5; k++) {
            double a = period * (k - 1) / n, b = period * k / n, cur = signal(c, b);
            if (rise ? prev < level && cur >= level : prev > level && cur <= level) {
                for (int j = 0; j < 40; j++) {
                    double m = (a + b) / 2, sm = signal(c, m);
                    if (rise ? sm < level : sm > level) a = m; else b = m;
                }
                return b;
            }
            prev = cur;
        }
        return Double.NaN;
    }

    /** Acquires while running (trigger point at column 380 - hOffset; a single sweep then stops) and redraws the record at the current settings. */
    private void capture() {
        if (running) {
            double t0 = triggerTime();
            if (!Double.isNaN(t0)) {
                frameTime = t0;
                if (singleArmed) {
                    singleArmed = false;
                    running = false;
                }
            } else if (!singleArmed && !sweep.toUpperCase(Locale.ROOT).startsWith("NORM")) {
                freeRunTime = (freeRunTime + 0.37 * 15.2 * timebaseSeconds()) % 1000;
                frameTime = freeRunTime;
            }
        }
        double tb = timebaseSeconds();
        for (int ch = 0; ch < CHANNELS; ch++) {
            for (int i = 0; i < POINTS; i++) {
                double t = frameTime + (i - POINTS / 2 + hOffset) / (double) COLS_PER_DIV * tb;
                frame[ch][i] = toCounts(ch, signal(ch, t));
            }
        }
    }

    private short toCounts(int ch, double volts) {
        double rows = offset[ch] / 2.0 + volts / (VOLTS_MV[vdivIndex[ch]] / 1000) * ROWS_PER_DIV;
        int max = (1 << (DATA_BIT - 1)) - 1;
        return (short) clamp((int) Math.round(rows * COUNTS_PER_ROW), -max - 1, max);
    }

    private double[] volts(int ch) {
        double[] v = new double[POINTS];
        double vdiv = VOLTS_MV[vdivIndex[ch]] / 1000;
        for (int i = 0; i < POINTS; i++) {
            v[i] = ((double) frame[ch][i] / COUNTS_PER_ROW - offset[ch] / 2.0) / ROWS_PER_DIV * vdiv;
        }
        return v;
    }

    /** Fits every shown channel in its own band, timebase for 2-5 periods of the first one, level at its middle. */
    private void autoset() {
        List<Integer> shown = new ArrayList<>();
        for (int ch = 0; ch < CHANNELS; ch++) if (display[ch] && agOn[ch]) shown.add(ch);
        double band = shown.isEmpty() ? 10 : 10.0 / shown.size();
        for (int k = 0; k < shown.size(); k++) {
            int ch = shown.get(k);
            double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
            for (int i = 0; i < 1000; i++) {
                double v = signal(ch, i / 1000.0 / agFrequency[ch]);
                hi = Math.max(hi, v);
                lo = Math.min(lo, v);
            }
            double fit = Math.min(6, band * 0.8);
            int vi = VOLTS.length - 1;
            for (int i = 0; i < VOLTS.length; i++) {
                if ((hi - lo) / (VOLTS_MV[i] / 1000) <= fit) {
                    vi = i;
                    break;
                }
            }
            vdivIndex[ch] = vi;
            double centre = 5 - band * (k + 0.5);
            offset[ch] = clamp((int) Math.round((centre - (hi + lo) / 2 / (VOLTS_MV[vi] / 1000)) * 50), -250, 250);
            if (k == 0) {
                triggerSource = ch;
                triggerLevel = (hi + lo) / 2;
                int tb = TIMEBASE.length - 1;
                for (int i = 0; i < TIMEBASE.length; i++) {
                    if (15.2 * seconds(TIMEBASE[i]) * agFrequency[ch] >= 2) {
                        tb = i;
                        break;
                    }
                }
                timebaseIndex = tb;
            }
        }
        hOffset = 0;
        singleArmed = false;
        sweep = "AUTO";
        running = true;
        capture();
    }

    // ---------------------------------------------------------------- replies

    private String header() {
        double tb = timebaseSeconds();
        StringBuilder sb = new StringBuilder();
        sb.append("{\"MODEL\":\"").append(MODEL).append("\",");
        sb.append("\"TIMEBASE\":{\"SCALE\":\"").append(TIMEBASE[timebaseIndex]).append("\",\"HOFFSET\":").append(hOffset).append("},");
        sb.append("\"SAMPLE\":{\"FULLSCREEN\":").append(POINTS).append(",\"SLOWMOVE\":-1,\"DATALEN\":").append(POINTS)
                .append(",\"SAMPLERATE\":\"").append(eng(Math.min(1e9, 10000 / (15.2 * tb)), "Sa/s"))
                .append("\",\"TYPE\":\"NORMAL\",\"DEPMEM\":\"10K\"},");
        sb.append("\"CHANNEL\":[");
        for (int ch = 0; ch < CHANNELS; ch++) {
            if (ch > 0) sb.append(',');
            sb.append("{\"NAME\":\"CH").append(ch + 1).append("\",\"DISPLAY\":\"").append(display[ch] ? "ON" : "OFF")
                    .append("\",\"COUPLING\":\"").append(coupling[ch]).append("\",\"PROBE\":\"").append(PROBES[probeIndex[ch]])
                    .append("\",\"SCALE\":\"").append(VOLTS[vdivIndex[ch]]).append("\",\"OFFSET\":").append(offset[ch])
                    .append(",\"FREQUENCE\":\"").append(measure(ch)[0]).append("\",\"INVERSE\":\"OFF\"}");
        }
        sb.append("],\"RUNSTATUS\":\"").append(running ? "RUN" : "STOP").append("\",");
        sb.append("\"Trig\":{\"Mode\":\"SINGle\",\"Type\":\"EDGE\",\"Sweep\":\"").append(singleArmed ? "SINGle" : sweep)
                .append("\",\"Items\":{\"Channel\":\"CH").append(triggerSource + 1).append("\",\"Level\":\"").append(levelLabel(triggerLevel))
                .append("\",\"Edge\":\"").append(triggerEdge).append("\",\"Coupling\":\"DC\",\"HoldOff\":\"100ns\"}}}");
        return sb.toString();
    }

    private String measurements() {
        StringBuilder sb = new StringBuilder("{");
        for (int ch = 0; ch < CHANNELS; ch++) {
            sb.append(ch > 0 ? ",\"CH" : "\"CH").append(ch + 1).append("\":{");
            String[] values = measure(ch);
            for (int k = 0; k < MEASURE_KEYS.length; k++) {
                sb.append(k > 0 ? ",\"" : "\"").append(MEASURE_KEYS[k]).append("\":\"").append(values[k]).append('"');
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    /** The 24 values in MEASURE_KEYS order, from the current screen of channel ch; "?" when undefined. */
    String[] measure(int ch) {
        double[] v = volts(ch);
        double dt = timebaseSeconds() / COLS_PER_DIV;
        int[] hist = new int[1 << DATA_BIT];
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, sum = 0;
        for (int i = 0; i < POINTS; i++) {
            max = Math.max(max, v[i]);
            min = Math.min(min, v[i]);
            sum += v[i];
            hist[frame[ch][i] + (1 << (DATA_BIT - 1))]++;
        }
        int mid = (frame[ch][argExtreme(v, true)] + frame[ch][argExtreme(v, false)]) / 2 + (1 << (DATA_BIT - 1));
        int topBin = mid, baseBin = mid;
        for (int b = mid; b < hist.length; b++) if (hist[b] > hist[topBin]) topBin = b;
        for (int b = mid; b >= 0; b--) if (hist[b] > hist[baseBin]) baseBin = b;
        double vdiv = VOLTS_MV[vdivIndex[ch]] / 1000;
        double top = hist[topBin] >= POINTS / 20 ? binVolts(ch, topBin, vdiv) : max;
        double base = hist[baseBin] >= POINTS / 20 ? binVolts(ch, baseBin, vdiv) : min;
        double amp = top - base, half = (top + base) / 2;
        boolean flat = amp < vdiv / 10;
        List<Double> rises = flat ? new ArrayList<>() : crossings(v, half, true);
        List<Double> falls = flat ? new ArrayList<>() : crossings(v, half, false);
        double period = Double.NaN;
        if (rises.size() >= 2) period = (rises.get(rises.size() - 1) - rises.get(0)) / (rises.size() - 1) * dt;
        else if (falls.size() >= 2) period = (falls.get(falls.size() - 1) - falls.get(0)) / (falls.size() - 1) * dt;
        double pw = Double.NaN, nw = Double.NaN, rt = Double.NaN, ft = Double.NaN;
        if (!rises.isEmpty()) {
            Double f = after(falls, rises.get(0));
            if (f != null) pw = (f - rises.get(0)) * dt;
        }
        if (!falls.isEmpty()) {
            Double r = after(rises, falls.get(0));
            if (r != null) nw = (r - falls.get(0)) * dt;
        }
        double lo = base + 0.1 * amp, hi = base + 0.9 * amp;
        if (!flat) {
            Double a = after(crossings(v, lo, true), -1.0);
            Double b = a == null ? null : after(crossings(v, hi, true), a);
            if (b != null) rt = (b - a) * dt;
            a = after(crossings(v, hi, false), -1.0);
            b = a == null ? null : after(crossings(v, lo, false), a);
            if (b != null) ft = (b - a) * dt;
        }
        int from = 0, to = POINTS;
        if (!Double.isNaN(period) && !rises.isEmpty()) {
            from = (int) Math.ceil(rises.get(0));
            to = Math.min(POINTS, from + (int) Math.round(period / dt));
        }
        double sq = 0, cyc = 0;
        for (int i = from; i < to; i++) {
            sq += v[i] * v[i];
            cyc += v[i];
        }
        int ppulses = 0, npulses = 0;
        for (double r : rises) if (after(falls, r) != null) ppulses++;
        for (double f : falls) if (after(rises, f) != null) npulses++;
        return new String[]{
                eng(1 / period, "Hz"), eng(period, "s"), eng(sum / POINTS, "V"), eng(max - min, "V"),
                eng(Math.sqrt(sq / Math.max(1, to - from)), "V"), eng(min, "V"), eng(max, "V"), eng(rt, "s"), eng(ft, "s"),
                eng(pw, "s"), eng(nw, "s"), pct(pw / period), pct(nw / period), eng(base, "V"), eng(top, "V"),
                eng(amp, "V"), pct(flat ? Double.NaN : (max - top) / amp), pct(flat ? Double.NaN : (base - min) / amp),
                eng(sum * dt, "Vs"), eng(cyc * dt, "Vs"), String.valueOf(rises.size()), String.valueOf(falls.size()),
                String.valueOf(ppulses), String.valueOf(npulses)};
    }

    private double binVolts(int ch, int bin, double vdiv) {
        return ((double) (bin - (1 << (DATA_BIT - 1))) / COUNTS_PER_ROW - offset[ch] / 2.0) / ROWS_PER_DIV * vdiv;
    }

    private static int argExtreme(double[] v, boolean max) {
        int k = 0;
        for (int i = 1; i < v.length; i++) if (max ? v[i] > v[k] : v[i] < v[k]) k = i;
        return k;
    }

    /** Interpolated sample positions where v crosses level in the given direction. */
    private static List<Double> crossings(double[] v, double level, boolean rising) {
        List<Double> out = new ArrayList<>();
        for (int i = 1; i < v.length; i++) {
            if (rising ? v[i - 1] < level && v[i] >= level : v[i - 1] > level && v[i] <= level) {
                out.add(i - 1 + (level - v[i - 1]) / (v[i] - v[i - 1]));
            }
        }
        return out;
    }

    private static Double after(List<Double> xs, double x) {
        for (double d : xs) if (d > x) return d;
        return null;
    }

    private static byte[] samples(short[] data) {
        ByteBuffer b = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : data) b.putShort(s);
        return b.array();
    }

    /** Length-prefixed block: int32 little-endian length, then the payload, for one write. */
    private static byte[] block(byte[] payload) {
        return ByteBuffer.allocate(4 + payload.length).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length).put(payload).array();
    }

    // ---------------------------------------------------------------- labels and numbers

    static int indexOf(String[] items, String s) {
        for (int i = 0; i < items.length; i++) if (items[i].equalsIgnoreCase(s)) return i;
        return -1;
    }

    private static int channel(String chN) {
        return chN.matches("CH[1-9]") ? chN.charAt(2) - '1' : -1;
    }

    /** "2.0ns", "500us", "1.0ms", "10s" to seconds. */
    static double seconds(String label) {
        String u = label.replaceAll("[0-9.]", "");
        double n = Double.parseDouble(label.substring(0, label.length() - u.length()));
        switch (u) {
            case "ns": return n * 1e-9;
            case "us": return n * 1e-6;
            case "ms": return n * 1e-3;
            default: return n;
        }
    }

    /** "[-]number[uV|mV|V|kV]", a bare number being volts. */
    static double parseVolts(String s) {
        s = s.trim();
        if (s.endsWith("V") || s.endsWith("v")) s = s.substring(0, s.length() - 1).trim();
        char c = s.isEmpty() ? ' ' : Character.toLowerCase(s.charAt(s.length() - 1));
        double scale = c == 'm' ? 1e-3 : c == 'u' || c == '\u00b5' ? 1e-6 : c == 'k' ? 1e3 : 1;
        if (scale != 1) s = s.substring(0, s.length() - 1);
        return Double.parseDouble(s.trim()) * scale;
    }

    /** Trigger level as the header shows it: "1.20V", "-500mV", "12.5mV", "0.00mV". */
    static String levelLabel(double volts) {
        double mv = volts * 1000 + 0.0, a = Math.abs(mv);
        if (a >= 1000) return String.format(Locale.ROOT, "%.2fV", volts);
        return String.format(Locale.ROOT, a >= 100 ? "%.0fmV" : a >= 10 ? "%.1fmV" : "%.2fmV", mv);
    }

    /** Four significant digits with an SI prefix, e.g. "1.000kHz", "-250.0mV"; "?" if undefined. */
    static String eng(double v, String unit) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return "?";
        if (Math.abs(v) < 1e-12) v = 0;
        String[] prefix = {"p", "n", "u", "m", "", "k", "M", "G"};
        int e = v == 0 ? 4 : clamp((int) Math.floor(Math.log10(Math.abs(v)) / 3) + 4, 0, prefix.length - 1);
        double x = v / Math.pow(1000, e - 4) + 0.0, a = Math.abs(x);
        return String.format(Locale.ROOT, a >= 100 ? "%.1f" : a >= 10 ? "%.2f" : "%.3f", x) + prefix[e] + unit;
    }

    private static String pct(double ratio) {
        return Double.isNaN(ratio) || Double.isInfinite(ratio) ? "?" : String.format(Locale.ROOT, "%.1f%%", ratio * 100 + 0.0);
    }

    /** Plain decimal (no exponent) of at most 20 characters for the generator queries. */
    static String num(double v) {
        String s = new BigDecimal(v).round(new MathContext(9)).stripTrailingZeros().toPlainString();
        return s.length() <= 20 ? s : new BigDecimal(v).round(new MathContext(3)).stripTrailingZeros().toPlainString();
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
