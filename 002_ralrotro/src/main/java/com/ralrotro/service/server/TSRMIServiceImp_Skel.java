/*
 * Routes Java RMI calls to a TSRMIServiceImp object. dispatch first turns the call into an
 * operation index: a non-negative opnum is used as the index once the interface hash matches, and
 * a negative opnum means the hash itself names the method. For each index it reads the arguments
 * from the call's input stream, releases that stream, calls the matching server method, and then
 * opens the result stream, writing the return value when there is one. getOperations exposes the
 * table whose order fixes those indexes.
 */
package com.ralrotro.service.server;

import com.ralrotro.service.ServiceBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class TSRMIServiceImp_Skel implements Skeleton
{
   /**
    * The position of each entry is its operation index and its switch case in dispatch; for
    * example, opnum 2 is "getID()" and runs case 2, so reordering entries changes which method a
    * client reaches.
    */
   private static final Operation[] operations = {
      new Operation("java.lang.String fetch(java.lang.Integer)"),
      new Operation("java.lang.String fetchData(java.lang.Integer)"),
      new Operation("java.lang.Integer getID()"),
      new Operation("com.ralrotro.service.ds getServiceName()"),
      new Operation("void setServiceName(com.ralrotro.service.ds)"),
      new Operation("void store(java.lang.Integer, java.lang.String)"),
      new Operation("void storeData(java.lang.Integer, java.lang.String)")
   };
   
   /**
    * Checked only for non-negative opnums; a caller holding a different value is rejected with
    * SkeletonMismatchException before anything is read.
    */
   private static final long interfaceHash = 38927284921805960L;

   public Operation[] getOperations()
   {
	   // Returns a copy, so callers cannot reorder or replace entries in the shared static table
	   // that dispatch relies on.
	   return (Operation[]) operations.clone();
   }

   public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
      throws Exception
   {
      // Kept as is unless opnum is negative, in which case the hash chain below replaces it.
      int methodIndex = opnum;
      if (opnum < 0) {
    	  // Each constant selects exactly one index from 0 to 6; any other hash throws
    	  // UnmarshalException before the input stream is touched.
    	  if (hash == -5306864862588635694L) {
    		  methodIndex = 0;
    	  } else if (hash == 1677505211856012250L) {
    		  methodIndex = 1;
    	  } else if (hash == -5162034146657755123L) {
    		  methodIndex = 2;
    	  } else if (hash == 5271842833113650074L) {
    		  methodIndex = 3;
    	  } else if (hash == 3125307987252850462L) {
    		  methodIndex = 4;
    	  } else if (hash == 7555775004715792159L) {
    		  methodIndex = 5;
    	  } else if (hash == -7768229993086364383L) {
    		  methodIndex = 6;
    	  } else {
    		  throw new UnmarshalException("invalid method hash");
    	  }
      } else {
    	  if (hash != interfaceHash) {
    		  throw new SkeletonMismatchException("interface hash mismatch");
    	  }
      }
      // Throws ClassCastException if obj is not a TSRMIServiceImp; nothing has been read from the
      // call at this point.
      com.ralrotro.service.server.TSRMIServiceImp server = (com.ralrotro.service.server.TSRMIServiceImp)obj;
      java.lang.Integer id;
      ServiceBase result;
      
      switch (methodIndex)
      {
      case 0:
         java.lang.Integer fetchKey;
         try {
            ObjectInput in = call.getInputStream();
            fetchKey = (java.lang.Integer)in.readObject();            
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // The finally block releases the input stream even when reading fails, and this
            // happens before the server method runs and the result stream is opened.
            call.releaseInputStream();
         }
         String r_res = server.fetch(fetchKey);
         try {
                       // Passing true marks a normal return, and the returned String is written
                       // after that marker.
                       call.getResultStream(true).writeObject(r_res);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 1:
         java.lang.Integer fetchDataKey;
         try {
            ObjectInput in = call.getInputStream();
            fetchDataKey = (java.lang.Integer)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         String res = server.fetchData(fetchDataKey);
         try {
                       call.getResultStream(true).writeObject(res);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 2:
         // getID takes no arguments, so the input stream is released right away with nothing read.
         call.releaseInputStream();
         id = server.getID();
         try {
                       call.getResultStream(true).writeObject(id);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 3:
         call.releaseInputStream();
         result = server.getServiceName();
         try {
                       call.getResultStream(true).writeObject(result);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 4:
         ServiceBase r;
         try {
            ObjectInput in = call.getInputStream();
            // A value that is not a ServiceBase causes a ClassCastException, which the two catch
            // blocks do not wrap.
            r = (ServiceBase)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         server.setServiceName(r);
         try {
                       // setServiceName returns nothing, but the result stream still has to be
                       // opened so that the caller sees a normal, empty return.
                       call.getResultStream(true);
         } catch (IOException e) {
         throw new MarshalException("error marshalling return", e);
         }
         break;

      case 5:
         java.lang.Integer key;
         String data;
         try {
            ObjectInput in = call.getInputStream();
            // The two arguments are read in declared order, key then data, which must match the
            // order the caller writes them.
            key = (Integer) in.readObject();
            data = (String) in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         ((com.ralrotro.service.server.TSRMIServiceImp)server).store(key, data);
         try {
                       call.getResultStream(true);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 6:
         Integer key2;
         String data2;
         try {
            ObjectInput in = call.getInputStream();
            // Same wire layout as store, an Integer followed by a String, but it is passed to
            // storeData.
            key2 = (Integer) in.readObject();
            data2 = (String) in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         ((com.ralrotro.service.server.TSRMIServiceImp)server).storeData(key2, data2);
         try {
                       call.getResultStream(true);
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      default:
         // Reached only by a non-negative opnum above 6 whose interface hash matched, because
         // every accepted hash maps to a listed case.
         throw new UnmarshalException("invalid method number");
	  } 
   }
}
