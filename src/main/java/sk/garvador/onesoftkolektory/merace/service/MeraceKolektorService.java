/*
 * Sends one JSON command per call to a networked device and parses its JSON reply with Gson. Each
 * public request method opens a fresh TCP socket to the stored IP and port, builds the request
 * while buffer is null, writes it with sendJson, reads until the device closes the stream with
 * readJsonRespons, and closes the socket and streams in finally. The clientSocket, dis and dos
 * fields carry the open connection between those steps, so calls on one instance must run one
 * after another. Connection and I/O failures return a freshly constructed default result instead
 * of throwing.
 */
package sk.garvador.onesoftkolektory.merace.service;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import sk.garvador.onesoftkolektory.merace.socketcom.SocketAnswerByte;
import sk.garvador.onesoftkolektory.merace.socketcom.SocketComMerac;
import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracZapniPanelRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ZmenaTO;

public class MeraceKolektorService implements IMeraceKolektorService {

    Gson gson = new Gson();

    Context context;

    /**
     * Replaced on every request and closed in that request's finally block, so it never outlives a
     * single call.
     */
    Socket clientSocket;
    int comProtocol;
    String sendJsonRequest;
    String ipAdress;
    String port;
    SocketAnswerByte answer;
    SocketComMerac meracSocket;
    /**
     * Only its null check is read here, and while it is null each request method rebuilds
     * sendJsonRequest before sending.
     */
    byte buffer[];
    boolean zmena;

    /**
     * Counts the sendBytes calls that wrote at least one byte.
     */
    int m_counter;

    /**
     * Set by sendJson or sendBytes from the current socket and read by readJsonRespons, so a
     * stream must be opened before a response is read.
     */
    DataInputStream dis;
    DataOutputStream dos;

    public MeraceKolektorService() {

    }

    /**
     * Copies only the address and port; the port stays a string and is parsed on each request.
     */
    public MeraceKolektorService(ArduinoMeracTO device, Context context) {
        ipAdress = device.getIp();
        port = device.getPort();
        this.context = context;
    }

    /**
     * Also keeps the panel request in the request field, which the methods shown do not read.
     */
    public MeraceKolektorService(ArduinoMeracZapniPanelRequestTO device, Context context) {
        ipAdress = device.getIp();
        port = device.getPort();
        this.request = device;
        this.context = context;
    }


    /**
     * Sends the FvPanel command with the fixed value "2" and parses the reply as an
     * ArduinoMeracTO. A non-numeric or null port makes Integer.parseInt throw
     * NumberFormatException, which none of the catch blocks handle.
     */
    @Override
    public ArduinoMeracTO getMerac() {
        ArduinoMeracTO arduino = new ArduinoMeracTO();
        try {
            InetAddress serverAddr = InetAddress.getByName(ipAdress);
            SocketAddress sockaddr = new InetSocketAddress(serverAddr, Integer.parseInt(port));
            clientSocket = new Socket();
            // Bounds only the connect step to 7 seconds; reading the reply has no timeout, so it
            // waits until the device closes the connection.
            int timeout = 7000;
            clientSocket.connect(sockaddr, timeout);
            System.out.println("Socket connected..." + clientSocket);
            answer = new SocketAnswerByte();
            if (buffer == null) {
                this.sendJsonRequest = gson.toJson(new ArduinoMeracDataRequestTO("FvPanel", "2"));
            }
            sendJson();
            String arduinoAnswer = readJsonRespons();
            // Gson returns null for an empty string, so a device that closes without sending
            // anything yields null rather than the default object built above.
            arduino = gson.fromJson(arduinoAnswer, ArduinoMeracTO.class);

        } catch (ConnectException ce) {
            // connection failures return the default result
        } catch (UnknownHostException ue) {
            // connection failures return the default result
        } catch (IOException ie) {
            // connection failures return the default result
        } finally {
            // Closing the socket comes first; dis and dos are then closed only if some earlier
            // call set them.
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ie) {
                    // ignored
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arduino;
    }

    /**
     * Same exchange as setSpinacKolektor but parses the reply as an AnswerKolektor. The onOff
     * value is sent as its decimal string, e.g. 1 becomes "1".
     */
    @Override
    public AnswerKolektor setSpinacKolektorZmena(Integer onOff) {
        AnswerKolektor arduino = new AnswerKolektor();
        try {
            InetAddress serverAddr = InetAddress.getByName(ipAdress);
            // Unlike getMerac and setZmena, this constructor connects with no timeout, so an
            // unreachable host blocks for as long as the platform's default connect attempt lasts.
            clientSocket = new Socket(serverAddr, Integer.parseInt(port));
            answer = new SocketAnswerByte();
            if (buffer == null) {
                this.sendJsonRequest = gson.toJson(new ArduinoMeracDataRequestTO("FvPanel", String.valueOf(onOff)));
            }
            sendJson();
            String arduinoAnswer = readJsonRespons();
            arduino = gson.fromJson(arduinoAnswer, AnswerKolektor.class);

        } catch (ConnectException ce) {
            // connection failures return the default result
        } catch (UnknownHostException ue) {
            // connection failures return the default result
        } catch (IOException ie) {
            // connection failures return the default result
        } finally {
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ie) {
                    // ignored
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arduino;
    }

    private ArduinoMeracZapniPanelRequestTO request;

    /**
     * Sends FvPanel with onOff as a string and parses the reply as a full ArduinoMeracTO.
     */
    @Override
    public ArduinoMeracTO setSpinacKolektor(Integer onOff) {
        ArduinoMeracTO meracArduino = new ArduinoMeracTO();
        try {
            InetAddress serverAddr = InetAddress.getByName(ipAdress);
            clientSocket = new Socket(serverAddr, Integer.parseInt(port));
            answer = new SocketAnswerByte();
            if (buffer == null) {
                this.sendJsonRequest = gson.toJson(new ArduinoMeracDataRequestTO("FvPanel", String.valueOf(onOff)));
            }
            sendJson();
            String arduinoAnswer = readJsonRespons();
            meracArduino = gson.fromJson(arduinoAnswer, ArduinoMeracTO.class);

        } catch (ConnectException ce) {
            // connection failures return the default result
        } catch (UnknownHostException ue) {
            // connection failures return the default result
        } catch (IOException ie) {
            // connection failures return the default result
        } finally {
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ie) {
                    // ignored
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return meracArduino;
    }


    /**
     * Both streams are reassigned from the current socket before writing, so stale streams from an
     * earlier call are not reused.
     */
    private void sendJson() {
        try {
            dos = new DataOutputStream(clientSocket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            dis = new DataInputStream(clientSocket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // PrintWriter reports write errors through checkError rather than throwing, so a failed
        // send surfaces only as an empty or partial reply. println ends the request with a line
        // separator, which marks the end of the command on the wire.
        PrintWriter cout = new PrintWriter(dos);
        cout.println(this.sendJsonRequest);
        cout.flush();
    }


    /**
     * Writes a raw slice of bytes on the current socket. Zero length passes the checks but writes
     * nothing and leaves m_counter unchanged.
     */
    public void sendBytes(byte[] myByteArray, int start, int len)
            throws IOException {
        if (len < 0) throw new IllegalArgumentException("Negative length not allowed");
        // Start must be a valid index even when len is 0, so an empty array always throws here;
        // e.g. length 4 with start 4 throws. Start plus len past the end is left to dos.write to
        // reject.
        if (start < 0 || start >= myByteArray.length)
            throw new IndexOutOfBoundsException("Out of bounds: " + start);

        dos = new DataOutputStream(clientSocket.getOutputStream());
        dis = new DataInputStream(clientSocket.getInputStream());

        if (len > 0) {
            dos.write(myByteArray, start, len);
            m_counter++;
        }
    }

    /**
     * Blocks until the device closes its side, because the reply is read to end of stream rather
     * than to a delimiter.
     */
    public String readJsonRespons() {
        return convertStreamToString(dis);
    }

    private String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String request = "";
        try {
            // Lines are joined without separators, e.g. a reply of {"a":1} and {"b":2} on two
            // lines becomes {"a":1}{"b":2}, which Gson then rejects.
            while ((request = rd.readLine()) != null) {
                sb.append(request);
            }
        } catch (Exception e) {
            // a read error ends the response; what was read so far is returned
        }
        return sb.toString();
    }


    /**
     * Wraps the ZmenaTO in a Zmena command, uses the same 7 second connect timeout as getMerac,
     * and parses the reply as an AnswerKolektor.
     */
    @Override
    public AnswerKolektor setZmena(ZmenaTO data) {
        AnswerKolektor arduino = new AnswerKolektor();
        try {
            InetAddress serverAddr = InetAddress.getByName(ipAdress);
            SocketAddress sockaddr = new InetSocketAddress(serverAddr, Integer.parseInt(port));
            clientSocket = new Socket();
            int timeout = 7000;
            clientSocket.connect(sockaddr, timeout);
            System.out.println("Socket connected..." + clientSocket);
            answer = new SocketAnswerByte();
            if (buffer == null) {
                // The ZmenaTO object is serialized by Gson as a nested JSON object inside the
                // request rather than as a string.
                this.sendJsonRequest = gson.toJson(new ArduinoMeracDataRequestTO("Zmena", data));
            }
            sendJson();
            String arduinoAnswer = readJsonRespons();
            arduino = gson.fromJson(arduinoAnswer, AnswerKolektor.class);

        } catch (ConnectException ce) {
            // connection failures return the default result
        } catch (UnknownHostException ue) {
            // connection failures return the default result
        } catch (IOException ie) {
            // connection failures return the default result
        } finally {
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ie) {
                    // ignored
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arduino;
    }
}
