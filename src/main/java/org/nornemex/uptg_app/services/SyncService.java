/*
 * Moves checklist data between the device and a portal server through Volley requests and local
 * DAOs. Checklists and incorrect-invent-number records are first stored as unsent rows; the two
 * send tasks then send every unsent row, wait on a latch for the replies, and store the accepted
 * rows as sent. fullSynchronization runs the full-object request alongside a chain of four
 * work-type requests, the last of which starts a task-and-question request. Their data is gathered
 * into one CheckListDb that is written, together with a History row, only if no step cleared the
 * success flag. Each result reaches the caller as LiveData set from a request callback or from
 * onPostExecute.
 */
package org.nornemex.uptg_app.services;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.dao.SyncDao;
import org.nornemex.uptg_app.data.dao.checklist.MakeChecklistDao;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;
import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.data.entity.sync.RequestChecklist;
import org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber;
import org.nornemex.uptg_app.network.PortalRequest;
import org.nornemex.uptg_app.network.RequestParams;
import org.nornemex.uptg_app.util.CheckListDb;

public class SyncService {
	/**
	 * Request queue from GlobalScope; every request in this class, including those queued by the
	 * nested tasks, is added to it.
	 */
	private RequestQueue req;
	/**
	 * Used only by repeatLogin.
	 */
	private AuthService auth;
	/**
	 * Holds the unsent checklist and incorrect-invent-number rows and the History of
	 * synchronizations; the two static send tasks receive it through their constructors.
	 */
	private SyncDao syncDao;
	/**
	 * Receives the whole gathered CheckListDb in a single sync call at the end of a successful
	 * full synchronization.
	 */
	private MakeChecklistDao makeChecklistDao;
	/**
	 * The four SERVER_ strings are the only values checkServers publishes, so callers can compare
	 * the LiveData value against them.
	 */
	public static final String SERVER_NO_AUTH = "Сервер доступен. \nПользователь не авторизован";
	public static final String SERVER_OFFLINE = "Сервер не доступен. \n Нет соединения";
	public static final String SERVER_OFFLINE_OTHER = "Сервер не доступен";
	public static final String SERVER_ONLINE = "Сервер доступен";

	/**
	 * Appended to GlobalScope.defaultUrl to form the probe URL.
	 */
	private static final String CHECK_PATH = "/rtdm/auth/user";

	/**
	 * Builds its own AuthService; the other constructor lets a caller supply one.
	 */
	public SyncService(Context context) {
		this(context, new AuthService(context));
	}

	/**
	 * The request queue and both DAOs come from GlobalScope for the given context.
	 */
	public SyncService(Context context, AuthService service) {
		this.req = GlobalScope.getReq(context);
		this.auth = service;
		this.syncDao = GlobalScope.getDb(context).syncDao();
		this.makeChecklistDao = GlobalScope.getDb(context).checklistDao();
	}

	private HashMap<String, Long> workTypeIds;

	/**
	 * Returns an empty LiveData at once; one of the four SERVER_ strings is set when the probe
	 * request completes, and any successful JSON reply counts as the server being up.
	 */
	public LiveData<String> checkServers() {
		String url = GlobalScope.defaultUrl + CHECK_PATH;
		final MutableLiveData<String> result = new MutableLiveData<>();
		PortalRequest request = new PortalRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        result.setValue(SERVER_ONLINE);
                        Log.d("User is auth", response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // && binds tighter than ||, so the 403 test runs only when a
                        // networkResponse exists. Example: a refused connection gives
                        // SERVER_OFFLINE, a 403 reply gives SERVER_NO_AUTH, and a 500 reply falls
                        // through to SERVER_OFFLINE_OTHER.
                        if (error.getCause() instanceof ConnectException) {
                            result.setValue(SERVER_OFFLINE);
                        }  else if (error.getCause() instanceof JSONException
                            || error instanceof AuthFailureError
                            || error.networkResponse != null
                                    && error.networkResponse.statusCode == 403
                        ) {
                            result.setValue(SERVER_NO_AUTH);
                        } else {
                            result.setValue(SERVER_OFFLINE_OTHER);
                        }
                        Log.e("User not auth", "Cookie was obsolete: \n"
                                + error.getMessage());
                    }
				});
		this.req.add(request);
		return result;

	}

	/**
	 * Returns at once; the task posts progress messages to the LiveData and always ends with the
	 * closing message from onPostExecute. progressBar may be null.
	 */
	public LiveData<String> fullSynchronization(ProgressBar progressBar) {

		MutableLiveData<String> result = new MutableLiveData<>();
		new SynchronizationTask(result, progressBar).execute((Void) null);
		return result;
	}

	/**
	 * Queues one send of data to the apiUri endpoint. The LiveData becomes true on any reply and
	 * false on an error, and SyncChecklistTask counts these values. Nothing local is marked sent
	 * here.
	 */
	public MutableLiveData<Boolean> sendChecklist(String data, String apiUri) {
		MutableLiveData<Boolean> result = new MutableLiveData<>();
		System.out.println(data);
		JSONObject params = RequestParams.standardRequestWithValue(apiUri, data);
		PortalRequest sendChecklistReq = PortalRequest.defaultDataRequest(params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				result.setValue(true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("sendChecklist network", error.getCause() + "");
				result.setValue(false);
			}
		});
		req.add(sendChecklistReq);
		return result;
	}

	/**
	 * Works like sendChecklist but always targets GlobalScope.incorrectJoinAdd.
	 */
	public MutableLiveData<Boolean> sendIncorrectInventNumber(String data) {
		MutableLiveData<Boolean> result = new MutableLiveData<>();
		System.out.println(data);
		JSONObject params = RequestParams.standardRequestWithValue(GlobalScope.incorrectJoinAdd, data);
		PortalRequest sendIncorrectInventNumberReq = PortalRequest.defaultDataRequest(params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				result.setValue(true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("sendChecklist network", error.getCause() + "");
				result.setValue(false);
			}
		});
		req.add(sendIncorrectInventNumberReq);
		return result;
	}


	/**
	 * Runs remote authorization again with the login and password held on GlobalScope.authUser, so
	 * that user must already be set.
	 */
	public LiveData<User> repeatLogin() throws IOException {
		return auth.remoteAuthorization(GlobalScope.authUser, GlobalScope.authUser.getLogin(), GlobalScope.authUser.getPassword());
	}

	/**
	 * Stores the checklist JSON as an unsent row, which checkAndSendOldChecklist sends later,
	 * choosing the endpoint from the isKIP flag. The LiveData receives this same object once the
	 * insert has run.
	 */
	public LiveData<RequestChecklist> saveTransaction(String jsonTaskData, boolean isKIP) throws JSONException {
		final RequestChecklist requestChecklist = new RequestChecklist();
		requestChecklist.setJson(jsonTaskData);
		requestChecklist.isKIP(isKIP);
		requestChecklist.setSended(false);
		final MutableLiveData<RequestChecklist> result = new MutableLiveData<>();
		asyncInsert(requestChecklist, result);
		return result;
	}

	/**
	 * Stores the record as an unsent row for checkAndSendOldIncorrectInventNumbers; the LiveData
	 * receives the object after the insert.
	 */
	public LiveData<RequestIncorrectInventNumber> saveIncorrectInventNumberTransaction(String data) throws JSONException {
		final RequestIncorrectInventNumber requestIncorrectInventNumber = new RequestIncorrectInventNumber();
		requestIncorrectInventNumber.setJson(data);
		requestIncorrectInventNumber.setSended(false);
		final MutableLiveData<RequestIncorrectInventNumber> result = new MutableLiveData<>();
		incorrectInventNumberAsyncInsert(requestIncorrectInventNumber, result);
		return result;
	}

	/**
	 * The LiveData gets the number of accepted rows, 0 when none were pending, or -1 if any send
	 * failed or the wait was interrupted.
	 */
	public LiveData<Integer> checkAndSendOldChecklist() {
		final MutableLiveData<Integer> result = new MutableLiveData<>();
		new SyncChecklistTask(this.syncDao, result, this).execute((Void) null);
		return result;
	}

	/**
	 * The insert runs in doInBackground, off the main thread. The result is set in onPostExecute,
	 * which runs on the main thread, where LiveData.setValue must be called.
	 */
	@SuppressLint("StaticFieldLeak")
	private void asyncInsert(final RequestChecklist requestChecklist, final MutableLiveData<RequestChecklist> result) {
		AsyncTask<Void, Void, Boolean> saving = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				syncDao.insertRequest(requestChecklist);
				// onPostExecute ignores the Boolean, so null is enough.
				return null;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				result.setValue(requestChecklist);
			}
		};
		saving.execute((Void) null);
	}

	/**
	 * Same result rules as checkAndSendOldChecklist: the accepted count, 0 for none pending, or -1
	 * on any failure.
	 */
	public LiveData<Integer> checkAndSendOldIncorrectInventNumbers() {
		final MutableLiveData<Integer> result = new MutableLiveData<>();
		new SyncIncorrectInventNumbersTask(this.syncDao, result, this).execute((Void) null);
		return result;
	}

	/**
	 * Same split as asyncInsert: the DAO insert runs in the background and setValue runs on the
	 * main thread.
	 */
	@SuppressLint("StaticFieldLeak")
	private void incorrectInventNumberAsyncInsert(final RequestIncorrectInventNumber requestIncorrectInventNumber,
												  final MutableLiveData<RequestIncorrectInventNumber> result) {
		AsyncTask<Void, Void, Boolean> saving = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				syncDao.incorrectInventNumberInsertRequest(requestIncorrectInventNumber);
				return null;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				result.setValue(requestIncorrectInventNumber);
			}
		};
		saving.execute((Void) null);
	}

	/**
	 * Only delegates to the DAO. History rows are added only by SynchronizationTask after a run in
	 * which success held.
	 */
	public LiveData<History> getLastSynchronization() {
		return this.syncDao.getLastHistory();
	}

	/**
	 * Sends every undone checklist row without waiting between sends, waits on a latch for all
	 * replies, and then stores the accepted rows as sent. The final count reaches the caller's
	 * LiveData in onPostExecute.
	 */
	private static class SyncChecklistTask extends AsyncTask<Void, Void, Boolean> {

		private SyncDao dao;
		/**
		 * Starts at 0 and grows by one per successful reply, but is pinned at -1 once any reply
		 * fails. Every reply observer shares it.
		 */
		private AtomicInteger resultValue = new AtomicInteger(0);
		private MutableLiveData result;
		private SyncService service;

		public SyncChecklistTask(SyncDao dao, MutableLiveData result,
								 SyncService service) {
			this.dao = dao;
			this.result = result;
			this.service = service;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			List<RequestChecklist> requestChecklists = dao.getUndoneChecklist();
			// One count per row, so the wait ends when every row has replied. With no rows the
			// count is 0, await returns at once, and the result stays 0.
			final CountDownLatch countDownLatch = new CountDownLatch(requestChecklists.size());
			for (final RequestChecklist rc : requestChecklists) {
				// The endpoint depends on the row's KIP flag.
				this.service.sendChecklist(rc.getJson(), rc.isKIP() ? GlobalScope.checkKIPAdd : GlobalScope.checkAdd)
						.observeForever(new Observer<Boolean>() {
							@Override
							public void onChanged(@Nullable Boolean aBoolean) {
								// The lock makes the check and the increment one step, so an
								// increment cannot overwrite a -1 set by another reply. Example:
								// replies true, false, true give 1, then -1, then -1 again,
								// because the third reply sees a negative value and takes the else
								// branch.
								synchronized (resultValue) {
									if (aBoolean && resultValue.get() >= 0) {
										resultValue.incrementAndGet();
									} else {
										resultValue.set(-1);
									}
								}
								// A row is sent once its own reply is true, whatever the others'.
								if (aBoolean) {
									rc.setSended(true);
								}
								countDownLatch.countDown();
							}
						});
			}
			try {
				// If the 1000 s wait runs out, await just returns, and the loop below still stores
				// the rows marked so far. Only an interrupt reaches the catch.
				countDownLatch.await(1000, TimeUnit.SECONDS);
				// Each row whose reply succeeded is stored as sent, so a failure among several
				// keeps only the failed rows for the next run.
				for (RequestChecklist rc : requestChecklists) {
					if (rc.isSended()) {
						dao.updateRequest(rc);
					}
				}
			} catch (InterruptedException e) {
				resultValue.set(-1);
				Log.e("SyncChecklistTask", "timeout exception " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// onPostExecute runs on the main thread, so setValue is allowed here.
			result.setValue(resultValue.get());
		}
	}

	/**
	 * Works like SyncChecklistTask, but for incorrect-invent-number rows, which it sends through
	 * sendIncorrectInventNumber and stores through incorrectInventNumberUpdateRequest.
	 */
	private static class SyncIncorrectInventNumbersTask extends AsyncTask<Void, Void, Boolean> {

		private SyncDao dao;
		private AtomicInteger resultValue = new AtomicInteger(0);
		private MutableLiveData result;
		private SyncService service;

		public SyncIncorrectInventNumbersTask(SyncDao dao, MutableLiveData result,
											  SyncService service) {
			this.dao = dao;
			this.result = result;
			this.service = service;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			final List<RequestIncorrectInventNumber> requestIncorrectInventNumber = dao
					.getUndoneIncorrectInventNumbers();
			// Same counting and marking rules as SyncChecklistTask: an empty list gives 0 at once,
			// any failure pins the result at -1, and each accepted row is marked sent.
			final CountDownLatch countDownLatch = new CountDownLatch(requestIncorrectInventNumber.size());
			for (final RequestIncorrectInventNumber rin : requestIncorrectInventNumber) {
				this.service.sendIncorrectInventNumber(rin.getJson()).observeForever(new Observer<Boolean>() {
					@Override
					public void onChanged(@Nullable Boolean aBoolean) {
						synchronized (resultValue) {
							if (aBoolean && resultValue.get() >= 0) {
								resultValue.incrementAndGet();
							} else {
								resultValue.set(-1);
							}
						}
						if (aBoolean) {
							rin.setSended(true);
						}
						countDownLatch.countDown();
					}
				});
			}
			try {
				// As in SyncChecklistTask, a timeout returns normally and the rows marked so far
				// are still stored.
				countDownLatch.await(1000, TimeUnit.SECONDS);
				for (RequestIncorrectInventNumber rin : requestIncorrectInventNumber) {
					if (rin.isSended()) {
						dao.incorrectInventNumberUpdateRequest(rin);
					}
				}
			} catch (InterruptedException e) {
				resultValue.set(-1);
				Log.e("SyncIncInvNumbersTask", "timeout exception " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			result.setValue(resultValue.get());
		}
	}

	/**
	 * The reply's "result" field is a string holding a JSON array, so it is parsed a second time.
	 * Each facility carries Units, each unit carries Equipments, and each facility carries KIPs,
	 * and every child gets its parent's pid. A missing key throws before the four setters at the
	 * end, so a failed parse hands none of these lists to checkListDb.
	 */
	private static void processingFullJsonObject(JSONObject resp, CheckListDb checkListDb) throws JSONException {
		List<Facility> facilities = new ArrayList<>();
		List<Unit> units = new ArrayList<>();
		List<KIP> kips = new ArrayList<>();
		List<Equipment> equipments = new ArrayList<>();
		String arrData = resp.getString("result");
		JSONArray piArray = new JSONArray(arrData);
		//type of facility, unit and etc objects
		for (int i = 0; i < piArray.length(); i++) {
			JSONObject facilityJson = piArray.getJSONObject(i);
			Facility facility = Facility.parse(facilityJson);
			facilities.add(facility);
			JSONArray unitsJson = facilityJson.getJSONArray("Units"),
					equipmentsJson;
			for (int j = 0; j < unitsJson.length(); j++) {
				JSONObject unitJson = unitsJson.getJSONObject(j);
				Unit u = Unit.parse(unitJson);
				u.setFacilityId(facility.getPid());
				units.add(u);
				equipmentsJson = unitJson.getJSONArray("Equipments");
				for (int k = 0; k < equipmentsJson.length(); k++) {
					Equipment equipment = Equipment.parse(equipmentsJson.getJSONObject(k));
					// Equipment rows link to their unit, not to the facility.
					equipment.setUnitId(u.getPid());
					equipments.add(equipment);
				}
			}
			JSONArray kipsJson = facilityJson.getJSONArray("KIPs");
			for (int l = 0; l < kipsJson.length(); l++) {
				KIP k = KIP.parse(kipsJson.getJSONObject(l));
				k.setFacilityId(facility.getPid());
				kips.add(k);
			}
		}
		checkListDb.setFacilities(facilities);
		checkListDb.setUnits(units);
		checkListDb.setKIPs(kips);
		checkListDb.setEquipments(equipments);
	}

	/**
	 * Inner rather than static because it uses the outer req, DAOs and workTypeIds. Any step may
	 * clear success, and waitQuestions exists only after the electrical work-type step parses.
	 */
	class SynchronizationTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Starts true and is read once, after all waits; a single false stops the database write.
		 */
		boolean success = true;
		private MutableLiveData<String> status;
		private ProgressBar progrBar;
		List<Facility> facilities;
		/**
		 * waitQuestions stays null unless the electrical work-type reply parses. In that case the
		 * background thread also waits for the question reply.
		 */
		CountDownLatch waitQuestions, waitWorkTypeIds;

		public SynchronizationTask(MutableLiveData<String> status, ProgressBar progrBar) {
			this.status = status;
			this.progrBar = progrBar;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// The count of 4 is met by the full-object reply plus one countDown each from the KIP,
			// VFD and electrical work-type steps, on success or on error. The first work-type
			// request (reqTasks) never counts down itself; its success only starts the KIP step.
			// A step that fails counts down for the later steps it no longer starts.
			final CountDownLatch waiter = new CountDownLatch(4);

			// The callbacks fill it, and it is written in one makeChecklistDao.sync call only when
			// success holds.
			CheckListDb checkListDb = new CheckListDb();

			PortalRequest reqFullObjects = PortalRequest.defaultDataRequest(RequestParams.fullEquipObj(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d("Full object succeed:", response.toString());
							status.setValue("Все объекты успешно выгружены");
							try {
								processingFullJsonObject(response, checkListDb);
								status.setValue("Данные успешно отформатированы");
							} catch (JSONException e) {
								Log.e("Parse full json", e.getMessage());
								status.setValue("Не удалось отформатировать данные");
								success = false;
							}
							waiter.countDown();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("Sync failed", error.toString());
							status.setValue("Ошибка выгрузки объектов");
							waiter.countDown();
							success = false;
						}
					});

			// progrBar may be null. Progress goes to 30 before the requests are queued, 70 once
			// they are queued, and 100 after the waits end.
			if (progrBar != null) {
				progrBar.setProgress(30);
			}

			// First link of the work-type chain. Each success starts the next link
			// (getWorkTypesForKIPs, then getWorkTypesForVFDs, then getWorkTypesForElectro), and
			// all of them add to the same data list. Each link passes its own second argument, 1
			// to 4, to WorkType.parse.
			JSONObject params =
					RequestParams.standardRequestWithValue(GlobalScope.getDictVrM, "\"Вид работ механика.Регламентные работы\"");
			PortalRequest reqTasks = PortalRequest.defaultDataRequest(params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								List<WorkType> data = new ArrayList<>();
								String res = response.getString("result");
								JSONArray workTypeArray = new JSONArray(res);
								workTypeIds = new HashMap<>();
								for (int i = 0; i < workTypeArray.length(); i++) {
									WorkType workType = WorkType.parse(workTypeArray.getJSONObject(i), 1);
									data.add(workType);
								}
								getWorkTypesForKIPs(data, checkListDb, waiter);
							} catch (JSONException e) {
								Log.e("json parse error", e.getMessage());
								// KIP, VFD and electrical will not run now, so their three counts
								// are released here; with the full-object count that makes 4.
								failWorkTypeSteps(waiter, 3);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							status.setValue("Ошибка выгрузки работ");
							failWorkTypeSteps(waiter, 3);
						}
					});
			// Both requests are queued together. The work-type chain and the full-object request
			// proceed independently and meet only at the latch.
			req.add(reqTasks);
			req.add(reqFullObjects);

			if (progrBar != null) {
				progrBar.setProgress(70);
			}

			try {
				// waitQuestions is read only after this wait. It is assigned before the electrical
				// step counts down, so when the count reaches zero a successful electrical step is
				// always seen.
				waiter.await(300, TimeUnit.SECONDS);
				if (waitQuestions != null) {
					waitQuestions.await(300, TimeUnit.SECONDS);
				}
				// A failed full-object request, a full-object parse error, a failed or malformed
				// work-type step, or a failed question request clears success. Each wait ends after
				// at most 300 s, and this check alone decides whether the gathered data is written.
				if (success) {
					// The History row records the server URL and the time of this write.
					makeChecklistDao.sync(checkListDb);
					History history = new History();
					history.setServerIp(GlobalScope.defaultUrl);
					history.setLastUpdate(System.currentTimeMillis());
					syncDao.insertAll(history);
				}
			} catch (InterruptedException e) {
				Log.e("Sync timeout", e.getMessage());
			}
			if (progrBar != null) {
				progrBar.setProgress(100);
			}
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground whether or not the data was written, so
		 * every run ends with the closing status message.
		 */
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if (facilities != null) {
				for (Facility f : facilities) {
					System.out.println(f);
				}
			}
			status.setValue("Процесс синхронизации закончен");
		}

		/**
		 * A work-type step failed: nothing is written, and the later steps it no longer starts are
		 * counted down.
		 */
		private void failWorkTypeSteps(CountDownLatch waiter, int laterSteps) {
			success = false;
			// Example: a failed KIP step passes 2, for the VFD and electrical steps, and its own
			// handler adds one more countDown, so its three counts plus the full-object count
			// reach 4.
			for (int i = 0; i < laterSteps; i++) {
				waiter.countDown();
			}
		}

		/**
		 * Last link of the chain. On success it stores the full list of work types and starts the
		 * question request. In every outcome it counts down once for itself.
		 */
		private void getWorkTypesForElectro(final List<WorkType> data, final CheckListDb checkListDb,
				final CountDownLatch waiter) {
			final JSONObject params = RequestParams.standardRequestWithValue(GlobalScope.getDictVrE, "\"Вид работ энергетика.Регламентные работы\"");
			PortalRequest workTypeForElectro = PortalRequest.defaultDataRequest(params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String res = response.getString("result");
								JSONArray workTypeArray = new JSONArray(res);
								for (int i = 0; i < workTypeArray.length(); i++) {
									WorkType workType = WorkType.parse(workTypeArray.getJSONObject(i), 2);
									data.add(workType);
								}
								checkListDb.setWorkTypes(data);
								// Получаем вопросы для работ
								waitQuestions = new CountDownLatch(1);
								List<Task> tasks = new ArrayList<>();
								List<Question> questions = new ArrayList<>();
								// Only queues the request. tasks and questions are filled later by
								// its reply callback, which adds to these same list objects.
								startQuestionRequest(tasks, questions);
								checkListDb.setTasks(tasks);
								checkListDb.setQuestions(questions);
							} catch (JSONException e) {
								Log.e("json parse error", e.getMessage());
								success = false;
							}
							status.setValue("Данные по работам успешно получены");
							waiter.countDown();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("get worktype fail", error.getMessage() + "");
							success = false;
							waiter.countDown();
						}
					});
			req.add(workTypeForElectro);
		}

		/**
		 * Second link. On success it starts the VFD step and then counts down once for itself.
		 */
		private void getWorkTypesForKIPs(final List<WorkType> data, final CheckListDb checkListDb, final CountDownLatch waiter) {
			final JSONObject params =
					RequestParams.standardRequestWithValue(GlobalScope.getDictVrM, "\"Вид работ КИПиА\"");
			PortalRequest workTypeForKIPs = PortalRequest.defaultDataRequest(params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String res = response.getString("result");
								JSONArray workTypeArray = new JSONArray(res);
								for (int i = 0; i < workTypeArray.length(); i++) {
									WorkType workType = WorkType.parse(workTypeArray.getJSONObject(i), 3);
									data.add(workType);
								}
								getWorkTypesForVFDs(data, checkListDb, waiter);
							} catch (JSONException e) {
								Log.e("json parse error", e.getMessage());
								// The VFD and electrical steps will not run, so they get two
								// counts here, plus this step's own countDown below.
								failWorkTypeSteps(waiter, 2);
							}
							// Reached after both branches, so this step always counts itself once.
							waiter.countDown();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("get worktype fail", error.getMessage() + "");
							failWorkTypeSteps(waiter, 2);
							waiter.countDown();
						}
					});
			req.add(workTypeForKIPs);
		}

		/**
		 * Third link. It counts down once for itself, and on failure once more for the electrical
		 * step it no longer starts.
		 */
		private void getWorkTypesForVFDs(final List<WorkType> data, final CheckListDb checkListDb, final CountDownLatch waiter) {
			final JSONObject params = RequestParams.standardRequestWithValue(GlobalScope.getDictVrVFD, "\"Вид работ Частотно-регулируемый привод\"");
			PortalRequest workTypeForVFDs = PortalRequest.defaultDataRequest(params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String res = response.getString("result");
								JSONArray workTypeArray = new JSONArray(res);
								for (int i = 0; i < workTypeArray.length(); i++) {
									WorkType workType = WorkType.parse(workTypeArray.getJSONObject(i), 4);
									data.add(workType);
								}
								getWorkTypesForElectro(data, checkListDb, waiter);
							} catch (JSONException e) {
								Log.e("json parse error", e.getMessage());
								failWorkTypeSteps(waiter, 1);
							}
							waiter.countDown();
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("get worktype fail", error.getMessage() + "");
							failWorkTypeSteps(waiter, 1);
							waiter.countDown();
						}
					});
			req.add(workTypeForVFDs);
		}

		/**
		 * Requests every task together with its questions. Each task becomes one Task row per
		 * brand id, or a single row when it has no brands, and its questions are attached to those
		 * rows. A request error clears success; a parse error is logged and leaves success as it
		 * was.
		 */
		private void startQuestionRequest(final List<Task> tasks,
										  final List<Question> questions) throws JSONException {
			final JSONObject json = new JSONObject();
	        // org.json drops a key when it is put with a null value, so these three puts leave the
	        // filter object empty and it serializes as {}.
	        json.put("TaskTypeId", null);
	        json.put("ItemType", null);
	        json.put("BrandId", null);
	        JSONObject params = RequestParams.standardRequestWithValue(GlobalScope.taskAndQuestions, json.toString());
	        PortalRequest tasksAndQuestions = PortalRequest.defaultDataRequest(params,
	                new Response.Listener<JSONObject>() {
	                    @Override
	                    public void onResponse(JSONObject response) {
	                        Log.d("Questions: ", response.toString());
	                        try {
	                            String res = response.getString("result");
	                            JSONArray taskArray = new JSONArray(res);
	                            for (int i = 0; i < taskArray.length(); i++) {
	                                JSONObject task = taskArray.getJSONObject(i);
	                                JSONArray questionArray = task.getJSONArray("Questions");
	                                String itemTypeId = task.getString("ItemTypeId");
	                                // The task's type id, parsed from its string form, becomes the
	                                // work-type id on its Task and Question rows.
	                                Long workTypeId = Long.valueOf(task.getString("TaskTypeId"));
	                                JSONArray brandIds = task.getJSONArray("BrandIds");
	                                String taskId = task.getString("Id");
	                                String taskName = task.getString("Name");
	                                Task t;
	                                // Built fresh for each task, so the lookups below see only
	                                // this task's Task rows: by brand id, or by task id without
	                                // brands.
	                                HashMap<String, Long> taskIds = new HashMap<>();
	                                if (brandIds.length() != 0) {
	                                    for (int j = 0; j < brandIds.length(); j++) {
	                                        t = Task.parse(taskId, brandIds.getString(j), itemTypeId, workTypeId, taskName);
	                                        tasks.add(t);
	                                        taskIds.put(t.getBrandId(), t.getPid());
	                                    }
	                                } else {
	                                    t = Task.parse(taskId, null, itemTypeId, workTypeId, taskName);
	                                    tasks.add(t);
	                                    taskIds.put(t.getId(), t.getPid());
	                                }
	                                Question q;
	                                // Questions are repeated for every brand. For example, 2 brand
	                                // ids and 3 questions give 6 Question rows, each tagged with
	                                // its brand id and pointing at that brand's Task row.
	                                if (brandIds.length() != 0) {
	                                    for (int j = 0; j < brandIds.length(); j++) {
	                                        for (int k = 0; k < questionArray.length(); k++) {
	                                            q = Question.parse(questionArray.getJSONObject(k),
	                                                    taskIds.get(brandIds.getString(j)).longValue(),
	                                                    workTypeId, itemTypeId, brandIds.getString(j));
	                                            questions.add(q);
	                                        }
	                                    }
	                                } else {
	                                    for (int k = 0; k < questionArray.length(); k++) {
	                                        q = Question.parse(questionArray.getJSONObject(k), taskIds.get(taskId).longValue(), workTypeId, itemTypeId, null);
	                                        questions.add(q);
	                                    }
	                                }
	                            }

	                            Log.d("ss", String.valueOf(questions.size()));
	                        } catch (JSONException e) {
	                            Log.e("parse json", e.getMessage());
	                        }
	                        // Reached after both a successful and a failed parse, so the
	                        // background wait ends as soon as the reply is handled.
	                        waitQuestions.countDown();
	                    }
	                },
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	// success is cleared before the count drops, so doInBackground sees
	                    	// the failure once its wait ends.
	                    	success = false;
	                    	waitQuestions.countDown();
	                        Log.e("Question req failed", "can't get questions" + " for " + error.getMessage() + "\n");
	                    }
	                });
	        req.add(tasksAndQuestions);
		}

	}

}
