/*
 * Opens an anonymous XMPP connection and makes blocking RPC calls over it, with each Envelope
 * carried in a JabberRPC IQ. The constructor registers JabberRPCProvider for query elements,
 * connects, adds the broadcast listener and only then logs in. call sends a request and waits up
 * to 20 seconds for the reply that has the same packet ID. Broadcast packets that
 * BroadCastPacketFilter accepts are decoded to ActivityNotification and passed to the static
 * msgCallback, which setMsgCallBack must set before any broadcast arrives.
 */
package com.privaria.xmpp;

import android.content.Context;
import android.os.Build;

import com.thoughtworks.xstream.XStream;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.rpc.ServerException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 通过XMPP连接调用服务器的RPC方法,并把服务器广播的ActivityNotification
 * 交给msgCallback.handleMsg处理。
 */

public class XMPPTransportSE {


	private Connection conn;
	private ConnectionConfiguration config;
	private static final int SERVER_PORT = 5222;
	/**
	 * Milliseconds that call waits for a reply before it returns null.
	 */
	private static long SERVER_CALL_TIMEOUT = 20000;

	private static MessageCallback msgCallback;
	private static Context context;
	/**
	 * Declares gbk so the filter's parser decodes the bytes exactly as they were encoded.
	 */
	private final static String msgHead = "<?xml version=\"1.0\" encoding=\"gbk\"?>";

	public static void setMsgCallBack(MessageCallback msgCallback, Context context) {
		XMPPTransportSE.msgCallback = msgCallback;
		XMPPTransportSE.context = context;
	}
	public XMPPTransportSE() throws XMPPException{

		// Registered before connecting, so incoming query IQs in jabber:client are parsed into
		// JabberRPC from the first packet on.
		ProviderManager.getInstance().addIQProvider("query", "jabber:client", new JabberRPCProvider());

		config = new ConnectionConfiguration("xmpp.example",SERVER_PORT);
	    // API level 15 and later use the platform CA store; older devices use a BKS file.
	    if (Build.VERSION.SDK_INT >= 15) {
            // Android 4.0+ uses the system CA store, which needs no password or path
            config.setTruststoreType("AndroidCAStore");
            config.setTruststorePassword(null);
            config.setTruststorePath(null);
        } else {
            config.setTruststoreType("BKS");
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null) {
                // With no trustStore property set, this falls back to
                // java.home/etc/security/cacerts.bks.
                path = System.getProperty("java.home") + File.separator + "etc"
                        + File.separator + "security" + File.separator
                        + "cacerts.bks";
            }
            config.setTruststorePath(path);
        }		
		conn = new XMPPConnection(config);
		// Throws XMPPException if the server cannot be reached, so the object is never built
		// without a connection.
		conn.connect();
		//添加监听器，这个监听器用于处理服务器广播过来的信息。
		PacketListener packetListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// The filter passes only packets whose result element has the ActivityNotification
				// class, which is why these casts are made.
				JabberRPC iqResponse = (JabberRPC) packet;
				Envelope response = iqResponse.toEnvelope();
				ActivityNotification abc = (ActivityNotification)response.getResult();
				msgCallback.handleMsg(abc);
			}
		};
		conn.addPacketListener(packetListener,new BroadCastPacketFilter());
		// Logging in after the listener is added means broadcasts that arrive right after login
		// are already handled.
		conn.loginAnonymously();

	}

	public Object call(String method, Object[] parameters){
		
		//发送XML格式的数据给服务器
		Envelope request = new Envelope(method, parameters);
		JabberRPC iqRequest = new JabberRPC(request);
		//收集iq信息 [唯一id] 作为下面的条件
		//创建一个包消息收集器来接收来自服务器返回的消息过滤器
		PacketFilter filter = new PacketIDFilter(iqRequest.getPacketID());
		// The collector is created before sending, so a reply that comes back at once is still
		// caught.
		PacketCollector collector = conn.createPacketCollector(filter);
		//发送消息给服务器，之后服务器返回的消息都在收集器中
		conn.sendPacket(iqRequest);
		
		// Blocks for up to SERVER_CALL_TIMEOUT; a null here means the timeout ran out.
		Packet iqResponse = collector.nextResult(SERVER_CALL_TIMEOUT);
		// Unregisters the collector so it stops gathering packets after this call.
		collector.cancel();
		
		if ((iqResponse != null) && (iqResponse instanceof JabberRPC)) {
			Envelope response = ((JabberRPC) iqResponse).toEnvelope();
			if (response != null) {
				// A ServerException with errCode 7 comes back as Integer 7; any other result is
				// returned as is.
				return ((response.getResult() instanceof ServerException) ? Integer.valueOf(((ServerException)response.getResult()).getErrCode()) :response.getResult());
			}
		}
		// Reached on timeout, on a reply that is not a JabberRPC, or when the reply holds no
		// envelope.
		return null;
	}

	public boolean isConnected() {
		return conn.isConnected();
	}

	public String getJid(){
		return conn.getUser();
	}
	
	public class BroadCastPacketFilter implements PacketFilter{
		@Override
		public boolean accept(Packet packet) {
			// Adds a gbk declaration before the packet XML and parses the gbk bytes of
			// the text.
			InputStream is = new ByteArrayInputStream((msgHead+packet.toXML()).getBytes(Charset.forName("gbk")));
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// 禁止DOCTYPE,防止外部实体注入
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					factory.setExpandEntityReferences(false);
				}
				// Collects every result element in the packet, at any depth, in document order.
				NodeList entries = factory.newDocumentBuilder().parse(is).getElementsByTagName("result");
				int entriesListLength = entries.getLength();
				for (int i = 0; i < entriesListLength; i++) {
					Element childNode = (Element) entries.item(i);
					String key = childNode.getAttribute("class");
					// getAttribute gives an empty string when there is no class attribute, so such
					// elements never match.
					if (key.equals(ActivityNotification.class.getName())){
						return true;
					}
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			// Packets that fail to parse, or that have no matching result element, are left to
			// other listeners.
			return false;
		}

	}
}
