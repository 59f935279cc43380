package sk.garvador.onesoftkolektory.merace.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;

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
import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWiFiSettingsGetRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWiFiSettingsSetRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWifiKolektorTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracWifiSettingsTO;
import sk.garvador.onesoftkolektory.nastavenie.MyDialogFragment;

/**
 * Each call opens one TCP connection, sends one JSON line and reads the reply until the collector
 * closes the connection. The socket and both streams are fields, so one instance must not run two
 * calls at once.
 */
public class MeraceKolektorWifiService extends MyDialogFragment implements IMeraceKolektorWifiService {

	Socket clientSocket;
	DataOutputStream dos;

	SocketAnswerByte answer;
	DataInputStream dis;
	int m_counter;
	String sendJsonRequest;
	Gson gson = new Gson();
	String ipAdress;
	String port;
	ArduinoMeracDataWifiKolektorTO data;
	Context context;

	public MeraceKolektorWifiService() {
	}

	@SuppressLint("ValidFragment")
	public MeraceKolektorWifiService(ArduinoMeracWifiSettingsTO device, Context context) {
		this.ipAdress = device.getIpAdres();
		this.port = device.getPort();
		this.data = device.getData();
		this.context = context;
	}

	@SuppressWarnings("resource")
	@Override
	public AnswerKolektor seetWifiSettings() {
		// Stays null on connect, lookup or I/O failure, so callers must handle a null answer.
		AnswerKolektor result = null;
		try {
			/**
			 * Definovanie socketu
			 */
			InetAddress serverAddr = InetAddress.getByName(ipAdress);

			// Integer.parseInt throws NumberFormatException for a non-numeric port; none of the
			// catch blocks below handle it, so it reaches the caller.
			SocketAddress sockaddr = new InetSocketAddress(serverAddr, Integer.parseInt(port));

			clientSocket = new Socket();
			/**
			 * Connect to socket with a timeout of 7 seconds Client creates a socket and connects to server socket
			 **/
			int timeout = 7000;
			// Blocks for at most 7000 ms; a timeout is a SocketTimeoutException, caught as
			// IOException below.
			clientSocket.connect(sockaddr, timeout);

			System.out.println("Socket connected..." + clientSocket);

			/**
			 * Now send JSON request to the server
			 */

			sendJsonRequest = gson.toJson(new ArduinoMeracDataWiFiSettingsSetRequestTO("NastavWifi", data));
			sendJson();

			/*
			 * Now read JSON reply from server
			 */
			String answer = readJsonRespons();
			// Gson returns null for an empty reply, so result can be null even after a successful
			// exchange.
			result = gson.fromJson(answer, AnswerKolektor.class);

		} catch (ConnectException e) {
			/**
			 * if any error occurs
			 */

		} catch (UnknownHostException e) {

			// An unresolvable address shows a dialog through this fragment's manager; result stays
			// null.
			FragmentManager fm = getFragmentManager();
			MyDialogFragment fra1 = new MyDialogFragment();

			fra1.show(fm, "Sample Fragment");
		} catch (IOException e) {

		} finally {
			/**
			 * finally close socket
			 */

			if (clientSocket != null) {
				// The socket is closed before the streams that wrap it; every close failure is
				// swallowed so the result is still returned.
				try {

					clientSocket.close();
				} catch (IOException e) {
					/* You may choose to do something if stream close fails */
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

		return result;
	}

	/**
	 * funkcia pre dostanie informacii o nastaveni wifi modulu kolektora
	 * na localnej wi-fi sieti
	 */

	@SuppressWarnings("resource")
	@Override
	public ArduinoMeracDataWifiKolektorTO getWiFiSettings() {
		// There are three outcomes: this empty object after a refused connection or unknown host,
		// null after any other IOException, otherwise the parsed reply.
		ArduinoMeracDataWifiKolektorTO result = new ArduinoMeracDataWifiKolektorTO();
		try {
			/**
			 * Definovanie socketu
			 */
			InetAddress serverAddr = InetAddress.getByName(ipAdress);

			SocketAddress sockaddr = new InetSocketAddress(serverAddr, Integer.parseInt(port));

			clientSocket = new Socket();
			/**
			 * Connect to socket with a timeout of 7 seconds Client creates a socket and connects to server socket
			 **/
			int timeout = 7000;
			clientSocket.connect(sockaddr, timeout);

			System.out.println("Socket connected..." + clientSocket);

			/**
			 * Now send JSON request to the server
			 */

			sendJsonRequest = gson.toJson(new ArduinoMeracDataWiFiSettingsGetRequestTO("DajWifi"));
			sendJson();

			/*
			 * Now read JSON reply from server
			 */
			String answer = readJsonRespons();
			result = gson.fromJson(answer, ArduinoMeracDataWifiKolektorTO.class);

		} catch (ConnectException e) {
			/**
			 * if any error occurs
			 */

		} catch (UnknownHostException e) {

			FragmentManager fm = getFragmentManager();
			MyDialogFragment fra1 = new MyDialogFragment();

			fra1.show(fm, "Sample Fragment");
		} catch (IOException e) {

			// ConnectException is also an IOException but is caught first, so only other I/O
			// failures end up here.
			result = null;
		} finally {
			/**
			 * finally close socket
			 */

			if (clientSocket != null) {
				try {

					clientSocket.close();
				} catch (IOException e) {
					/* You may choose to do something if stream close fails */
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

		return result;
	}

	/**
	 * Funkcia sluzi na poslanie finalneho jsonu na arduino modul
	 */

	private void sendJson() {
		try {
			// If a stream cannot be obtained, only a trace is printed and the field keeps its
			// previous value.
			dos = new DataOutputStream(clientSocket.getOutputStream());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			dis = new DataInputStream(clientSocket.getInputStream());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		PrintWriter pw = new PrintWriter(dos);
		// println ends the JSON with the line separator, so the request goes out as a single line.
		pw.println(sendJsonRequest);
		/** forces all data to be send immediatly over TCP */
		pw.flush();

	}

	/**
	 * poslanie dat na arduino socket
	 */
	public void sendBytes(byte[] myByteArray, int start, int len) throws IOException {
		// Only start is checked against the array; if start + len runs past the end, write throws
		// IndexOutOfBoundsException.
		if (len < 0)
			throw new IllegalArgumentException("Negative length not allowed");
		if (start < 0 || start >= myByteArray.length)
			throw new IndexOutOfBoundsException("Out of bounds: " + start);

		// The socket must already be connected; both stream fields are replaced on every call.
		dos = new DataOutputStream(clientSocket.getOutputStream());
		dis = new DataInputStream(clientSocket.getInputStream());

// kontrola ci je pole s dacmi vacsie ako 0 ak ano posle ako data na arduinou
		if (len > 0) {

			dos.write(myByteArray, start, len);
			// Counts write calls with a non-zero length, not bytes; a len of 0 sends nothing and
			// is not counted.
			m_counter++;

		}
	}

	/**
	 * Funkcia sluzi na dostanie odpovede na wifi socket
	 * 
	 */
	public String readJsonRespons() {
		// sendJson must run first so that dis points at the current socket.
		return convertStreamToString(dis);
	}

	/*
	 * method to convert an InputStream to String
	 */

	private String convertStreamToString(InputStream is) {
		StringBuilder total = new StringBuilder();
		String line;

		// InputStreamReader uses the platform default charset to decode the reply.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {

			// Reads until end of stream, that is, until the peer closes the connection. Line
			// breaks are dropped, and an exception ends the loop but keeps the text read so far.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

		} catch (Exception ex) {

		}

		return total.toString();
	}

}
