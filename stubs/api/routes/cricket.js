// Stands in for cricket scoring: POST /api/matches/:id/score-actions (toss, start, ball, extra,
// wicket, change_bowler, change_batsman, undo) by the laws of the game. Only the owner scores.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  const SIDES = ['home', 'away'];
  const undo = new Map(); // match id -> snapshots before each action
  const team = (m, side) => (side === 'home' ? m.team_a : m.team_b);
  const other = (side) => SIDES[1 - SIDES.indexOf(side)];
  const nameIn = (t, ref) => ((t.squad || []).find((s) => s.id === ref) || { name: String(ref || '') }).name;
  const allOut = (m, inn) => Math.max(1, Math.min(10, (team(m, inn.batting).squad || []).length - 1));
  const busy = (inn, name) => name === inn.striker || name === inn.non_striker || inn.fall_of_wickets.some((f) => f.batter === name);

  function batter(inn, name) {
    let b = inn.batters.find((x) => x.name === name);
    if (!b && name) inn.batters.push((b = { name, runs: 0, balls: 0, fours: 0, sixes: 0 }));
    return b;
  }
  function bowler(inn) {
    let b = inn.bowlers.find((x) => x.name === inn.bowler);
    if (!b) inn.bowlers.push((b = { name: inn.bowler, wickets: 0, runs: 0, balls: 0 }));
    return b;
  }

  function lineup(m, batting, body) {
    const t = team(m, batting);
    return { striker: nameIn(t, body.striker_id), non_striker: nameIn(t, body.non_striker_id), bowler: nameIn(team(m, other(batting)), body.bowler_id) };
  }

  function start(m, body) {
    const n = Number(body.innings) || 1;
    if (m.innings.length !== n - 1 || (n === 2 && m.target == null)) return 'That innings cannot start now.';
    const batting = SIDES[Number(body.batting_team) === 2 ? 1 : 0];
    const inn = { batting, runs: 0, wickets: 0, balls: 0, ...lineup(m, batting, body), batters: [], bowlers: [], this_over: [], recent_overs: [], partnership: { runs: 0, balls: 0 }, fall_of_wickets: [] };
    batter(inn, inn.striker);
    batter(inn, inn.non_striker);
    m.innings.push(inn);
    m.status = 'live';
  }

  // What a ball did, for its commentary line: 'FOUR', '1 run', '2 runs (nb1)'.
  const say = (token, runs) => ({ W: 'OUT', 0: 'no run', 4: 'FOUR', 6: 'SIX' })[token]
    || `${runs} run${runs === 1 ? '' : 's'}${/^\D/.test(token) ? ` (${token})` : ''}`;
  function ball(inn, token, ran, bat, extra, legal) {
    const b = batter(inn, inn.striker), bw = bowler(inn), faced = !token.startsWith('wd');
    (inn.commentary = inn.commentary || []).push({
      over: `${Math.floor(inn.balls / 6)}.${(inn.balls % 6) + 1}`, label: token, runs: bat + extra,
      wicket: token === 'W', boundary: bat === 4 || bat === 6, batting_name: b.name,
      text: `${bw.name} to ${b.name}, ${say(token, bat + extra)}`,
    });
    inn.runs += bat + extra;
    b.runs += bat;
    b.balls += faced ? 1 : 0;
    b.fours += bat === 4 ? 1 : 0;
    b.sixes += bat === 6 ? 1 : 0;
    bw.runs += /^l?b/.test(token) ? 0 : bat + extra;
    inn.partnership.runs += bat + extra;
    inn.partnership.balls += faced ? 1 : 0;
    inn.this_over.push(token);
    inn.balls += legal ? 1 : 0;
    bw.balls += legal ? 1 : 0;
    // Odd runs cross the batters; so does the over's end, when the next bowler is due.
    if (ran % 2 === 1) [inn.striker, inn.non_striker] = [inn.non_striker, inn.striker];
    if (legal && inn.balls % 6 === 0) {
      inn.recent_overs.push({ label: String(inn.balls / 6), runs: inn.runs - inn.recent_overs.reduce((s, o) => s + o.runs, 0), balls: inn.this_over });
      inn.this_over = [];
      [inn.striker, inn.non_striker] = [inn.non_striker, inn.striker];
      inn.bowler = '';
    }
  }

  function wicket(m, inn, body) {
    const out = inn.striker, last = inn.wickets + 1 >= allOut(m, inn);
    const next = last ? '' : nameIn(team(m, inn.batting), body.new_batsman_id);
    if (!last && (!next || busy(inn, next))) return 'Choose the next batter.';
    const b = batter(inn, out), bw = bowler(inn);
    ball(inn, 'W', 0, 0, 0, true);
    if (body.dismissal) inn.commentary.at(-1).text += ` (${body.dismissal})`;
    inn.wickets += 1;
    if (body.dismissal !== 'Run out') bw.wickets += 1;
    inn.fall_of_wickets.push({ wicket_no: inn.wickets, score: inn.runs, over: `${Math.floor(inn.balls / 6)}.${inn.balls % 6}`, batter: out });
    inn.last_wicket = { name: out, runs: b.runs, balls: b.balls };
    inn.partnership = { runs: 0, balls: 0 };
    if (inn.striker === out) inn.striker = next;
    else inn.non_striker = next;
    batter(inn, next);
  }

  function settle(m, inn) {
    const chasing = m.innings.length === 2, inHand = allOut(m, inn) - inn.wickets;
    const plural = (n, word) => `${n} ${word}${n === 1 ? '' : 's'}`;
    if (chasing && inn.runs >= m.target) return finish(m, `${team(m, inn.batting).name} won by ${plural(inHand, 'wicket')}`);
    if (inHand > 0 && !(m.overs_limit && inn.balls >= m.overs_limit * 6)) return;
    if (!chasing) m.target = inn.runs + 1;
    else {
      const by = m.target - 1 - inn.runs;
      finish(m, by === 0 ? 'Match tied' : `${team(m, other(inn.batting)).name} won by ${plural(by, 'run')}`);
    }
  }
  function finish(m, result) {
    m.status = 'completed';
    m.result = result;
    // Player of the match: most runs plus 20 a wicket over both innings.
    const points = {};
    for (const inn of m.innings) {
      for (const b of inn.batters) points[b.name] = (points[b.name] || 0) + b.runs;
      for (const b of inn.bowlers) points[b.name] = (points[b.name] || 0) + 20 * b.wickets;
    }
    m.mvp = Object.keys(points).sort((x, y) => points[y] - points[x])[0];
  }

  function act(m, body) {
    const type = body.type;
    if (type === 'toss') {
        if (m.innings.length) return 'The toss is done.';
      const batting = SIDES[Number(body.batting_team) === 2 ? 1 : 0];
      m.toss = { batting_team: SIDES.indexOf(batting) + 1, ...lineup(m, batting, body) };
      m.status = 'live';
      return;
    }
    if (type === 'start') return start(m, body);
    const inn = m.innings[m.innings.length - 1];
    if (!inn) return 'Start the innings first.';
    if (m.innings.length === 1 && m.target != null) return 'The innings is over.';
    if (type === 'change_bowler') {
      inn.bowler = nameIn(team(m, other(inn.batting)), body.bowler_id);
      return;
    }
    if (type === 'change_batsman') {
      const name = nameIn(team(m, inn.batting), body.id);
      if (busy(inn, name)) return `${name} cannot come in now.`;
      inn[body.role === 'non_striker' ? 'non_striker' : 'striker'] = name;
      batter(inn, name);
      return;
    }
    if (!['ball', 'extra', 'wicket'].includes(type)) return 'Unknown score action.';
    if (!inn.bowler) return 'Choose the next bowler.';
    const runs = Math.max(0, Number(body.runs) || 0), token = body.extra + (runs || '');
    if (type === 'ball') ball(inn, String(runs), runs, runs, 0, true);
    else if (type === 'wicket') {
      const refusal = wicket(m, inn, body);
      if (refusal) return refusal;
    } else if (body.extra === 'wd') ball(inn, token, runs, 0, 1 + runs, false);
    else if (body.extra === 'nb') ball(inn, token, runs, runs, 1, false);
    else ball(inn, token, runs, 0, runs, true); // byes and leg byes
    settle(m, inn);
  }

  route('POST', '/api/matches/:id/score-actions', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const m = state.matches.find((x) => String(x.id) === p.id && x.sport === 'cricket');
    if (!m) return refuse(res, 404, 'Match not found.');
    if (m.owner_id !== me.player_id) return refuse(res, 403, 'Only the scorer can change this match.');
    if (m.status === 'completed') return refuse(res, 409, 'The match is over.');
    const stack = undo.get(m.id) || [];
    undo.set(m.id, stack);
    if (body.type === 'undo') {
      if (!stack.length) return refuse(res, 409, 'Nothing to undo.');
      Object.assign(m, stack.pop());
    } else {
      // Every refusal comes before the action changes anything.
      const before = JSON.parse(JSON.stringify({ innings: m.innings, target: m.target ?? null, status: m.status, result: m.result ?? null, toss: m.toss ?? null }));
      const refusal = act(m, body);
      if (refusal) return refuse(res, 409, refusal);
      stack.push(before);
    }
    api.announce('match.' + m.id);
    const inn = m.innings[m.innings.length - 1];
    send(res, 200, { code: body.type, score: inn ? `${inn.runs}/${inn.wickets}` : '', status: m.status });
  });
};
