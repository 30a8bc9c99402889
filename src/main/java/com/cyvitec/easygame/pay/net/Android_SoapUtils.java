/*
 * Sends one SOAP 1.1 request and returns the Base64-decoded payload of the reply. Each entry of
 * parmas becomes a request property, the envelope uses .NET-style encoding with Base64 marshalling
 * registered, and the SOAP action is the namespace followed directly by the method name. The
 * payload is cut from the reply text between its first = and its first ;. Network, parsing and
 * other failures become MyException with code 900 and a localized message.
 */
package com.cyvitec.easygame.pay.net;

import android.content.Context;

import com.cyvitec.easygame.pay.utils.LOG;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Android_SoapUtils{
	public static String sendSoapReceiveData(String soapMethod,Map<String, Object> parmas,Context context) throws MyException{
		// 建立连接
		String result = null;
		Context mContext =context;
		try {
			//命名空间
			String nameSpace = "http://service.example/api/tvgameclient.php";
			//接口地址
			String url = "http://service.example/api/tvgameclient.php";
			SoapObject request = new SoapObject(nameSpace, soapMethod);
			
			if (parmas != null) {
				Iterator<Map.Entry<String, Object>> it = parmas.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it
							.next();
					request.addProperty(entry.getKey(), entry.getValue()); // 添加需要网络请求的参数
				}
			}
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);      
			envelope.bodyOut = request;     
			envelope.dotNet = true;
			new MarshalBase64().register(envelope);  
			
			// The timeout is in milliseconds, so 30000 waits up to 30 seconds.
			HttpTransportSE ht = new HttpTransportSE(url,30000);
			ht.debug = true;
			// 请求
			ht.call(nameSpace+soapMethod,envelope); //  手机连接网络发送数据
			
			
			Object soapObject = envelope.bodyIn; //手机接收到返回数据
			
			// Concatenation turns a null body into the text "null", which has no = and so ends in
			// the IndexOutOfBoundsException branch.
			result = soapObject+"";
			if (result == null || "".equals(result)) {
				LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod);
				return null;
			}
			
			LOG.d(true,"Android_SoapUtils","request "+soapMethod+"----data = "+result);
			
			// For text like response{return=XYZ; } the code is XYZ; a missing = or ; makes
			// substring throw IndexOutOfBoundsException.
			int imemoStart = result.indexOf("=");
			int imemoEnd = result.indexOf(";");
			String code = result.substring(imemoStart+1,imemoEnd);
			if (code == null || "".equals(code)) {
				LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod);
				throw new MyException(900,ExceptionMessage.getExceptionMsg(context,ApplicationUtils.getResId("string","soapUtils",mContext.getPackageName())));
				
			} else {
				// The decoded bytes become a String in the platform default charset.
				String decodeline = new String(Base64.decode(code));
				return decodeline;
			}
		} catch (IOException e) {
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = "+e.toString());
			throw new MyException(900,ExceptionMessage.getExceptionMsg(context,ApplicationUtils.getResId("string","netError",mContext.getPackageName())));
		} catch (XmlPullParserException e) {
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = "+e.toString());
			e.printStackTrace();
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = return null");
			return null;
		} catch (IndexOutOfBoundsException e) {
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = "+e.toString());
			e.printStackTrace();
			LOG.d(true,"Android_SoapUtils","请求服务器数据之后,服务器响应数据错误.");
			throw new MyException(900,ExceptionMessage.getExceptionMsg(context,ApplicationUtils.getResId("string","accountError",mContext.getPackageName())));
		} catch (ClassCastException e) {
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = "+e.toString());
			e.printStackTrace();
			throw new MyException(900,ExceptionMessage.getExceptionMsg(context,ApplicationUtils.getResId("string","unknownError",mContext.getPackageName())));
		} catch (Exception e) {
			LOG.e(true,"Android_SoapUtils","Error: request "+soapMethod+"ERROR MSG = "+e.toString());
			e.printStackTrace();
			throw new MyException(900,ExceptionMessage.getExceptionMsg(context,ApplicationUtils.getResId("string","unknownError",mContext.getPackageName())));
		}
		
	}

}
