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
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataZmenaRequestTO;

/**
 * Same exchange pattern as the WiFi service: one connection per setZmena call, with the socket and
 * streams held in fields.
 */
public class MeraceKolektorZmenaService implements IMeraceKolektorZmenaService {

	Socket clientSocket;
	DataOutputStream dos;
	SocketComMerac meracSocket;
	SocketAnswerByte answer;
	DataInputStream dis;
	String sendJsonRequest;
	byte[] bytes;
	Gson gson = new Gson();
	String ipAdress;
	String port;
	Context context;
	boolean zmena;

	public MeraceKolektorZmenaService() {
	}

	public MeraceKolektorZmenaService(ArduinoMeracDataRequestTO device, Context context) {
		this.ipAdress = device.getIp();
		this.port = device.getPort();
		this.context = context;
	}

	@SuppressWarnings("resource")
	@Override
	/**
	 * Posle JSON na Arduino server a vrati naparsovanu odpoved kolektora
	 */
	public AnswerKolektor setZmena(ArduinoMeracDataRequestTO request) {
		// Returned unchanged on connect, lookup or I/O failure; a NumberFormatException from the
		// port is not caught.
		AnswerKolektor result = new AnswerKolektor();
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

			answer = new SocketAnswerByte();
			// The JSON is rebuilt only while bytes is null; otherwise the last sendJsonRequest is
			// sent again.
			if (bytes == null) {
				sendJsonRequest = gson.toJson(new ArduinoMeracDataZmenaRequestTO(request.getRequestJson(), request.getData()));
			}
			sendJson();

			/*
			 * Now read JSON reply from server
			 */
			String answer = readJsonRespons();
			// An empty reply parses to null, so the returned value can be null despite the default
			// above.
			result = gson.fromJson(answer, AnswerKolektor.class);

		} catch (ConnectException e) {
			/**
			 * if any error occurs
			 */

		} catch (UnknownHostException e) {

		} catch (IOException e) {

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

	/*
	 * method to convert an InputStream to String
	 */
	public String readJsonRespons() {
		return convertStreamToString(dis);
	}

	private String convertStreamToString(InputStream is) {
		StringBuilder total = new StringBuilder();
		String line;

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {

			// Blocks until the collector closes the connection; the reply lines are joined without
			// separators.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

		} catch (Exception ex) {

		}

		return total.toString();
	}

	/**
	 * Funkcia sluzi na poslanie finalneho jsonu na arduino modul
	 */

	private void sendJson() {
		try {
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
		pw.println(sendJsonRequest);
		/** forces all data to be send immediatly over TCP */
		pw.flush();

	}

}
